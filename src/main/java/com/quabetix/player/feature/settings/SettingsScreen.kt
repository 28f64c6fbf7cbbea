/*
 * Renders the settings screen in Compose. It reads the theme mode and the selected music folders
 * from SettingsViewModel as lifecycle-aware state and sends the user's choices back to it.
 * SettingsScreen lays out one scrolling column with a library section (folders and hidden songs)
 * and an appearance section (theme). The private cards hold no state; they get colors, spacing and
 * callbacks from SettingsScreen. Folder management opens MusicFoldersSheet behind a local flag. A
 * picked folder goes to viewModel.addFolder and a removal to viewModel.removeFolder, while a theme
 * tap calls viewModel.setThemeMode, and the updated flows recompose the screen.
 */
package com.quabetix.player.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.folderDisplayName
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.core.ui.theme.ThemeMode
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.feature.folders.MusicFoldersSheet
import com.quabetix.player.feature.folders.rememberFolderPickerLauncher

/**
 * Hidden-songs navigation is left to the caller; the default empty lambda makes that card do
 * nothing when no handler is passed.
 */
@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onHiddenSongsClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // Collected without an initial value, which this overload only allows on a StateFlow, so the
    // theme card always has a current mode to highlight.
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    // Uses an initial empty set, so until the first emission the folder card shows the
    // automatic-scan message.
    val selectedFolders by viewModel.selectedFolders.collectAsStateWithLifecycle(initialValue = emptySet())
    // Kept with plain remember, so an open sheet closes again when the activity is recreated.
    var showFolderSheet by remember { mutableStateOf(false) }
    // Registered on every composition, whether or not the sheet is shown, so the launcher already
    // exists when the sheet calls it; each returned uri goes straight to the view model.
    val openFolderPicker = rememberFolderPickerLauncher { uri -> viewModel.addFolder(uri) }

    // Order matters: the background is drawn before the inset and spacing padding, so it also
    // fills the system-bar areas, and verticalScroll comes last, so content scrolls inside the
    // padded area.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(spacing.l)
            .verticalScroll(rememberScrollState())
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = "Volver",
                    tint = colors.textPrimary
                )
            }
        }

        Spacer(Modifier.height(spacing.s))

        Text(
            text = "BIBLIOTECA",
            style = AppType.label.copy(fontWeight = FontWeight.Bold),
            color = colors.textPrimary,
            letterSpacing = 2.sp,
            modifier = Modifier.padding(bottom = spacing.m)
        )

        // The card only raises the flag; the sheet itself is drawn outside the scrolling column.
        FolderSelectionCard(
            selectedFolders = selectedFolders,
            onManageFoldersClick = { showFolderSheet = true },
            colors = colors,
            spacing = spacing
        )

        Spacer(Modifier.height(spacing.m))

        HiddenSongsCard(
            onClick = onHiddenSongsClick,
            colors = colors,
            spacing = spacing
        )

        Spacer(Modifier.height(spacing.xl))

        Text(
            text = "APARIENCIA",
            style = AppType.label.copy(fontWeight = FontWeight.Bold),
            color = colors.textPrimary,
            letterSpacing = 2.sp,
            modifier = Modifier.padding(bottom = spacing.m)
        )

        ThemeSelectionCard(
            selected = themeMode,
            onSelect = viewModel::setThemeMode,
            colors = colors,
            spacing = spacing
        )
    }

    // The sheet gets the same selectedFolders state as the card, so adds and removals show in both
    // at once; onDismiss is the only path here that clears the flag.
    if (showFolderSheet) {
        MusicFoldersSheet(
            selectedFolders = selectedFolders,
            onAddFolder = openFolderPicker,
            onRemoveFolder = viewModel::removeFolder,
            onDismiss = { showFolderSheet = false }
        )
    }
}

@Composable
private fun FolderSelectionCard(
    selectedFolders: Set<String>,
    onManageFoldersClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // Each raw folder string becomes a display name, sorted by plain String order (case-sensitive)
    // and joined. For example, names "Rock" and "Jazz" give "Jazz, Rock". Two different paths with
    // the same display name both appear.
    val folderNames = selectedFolders
        .map { folderDisplayName(it) }
        .sorted()
        .joinToString(", ")

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
        tonalElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(spacing.m)) {
            Text(
                text = "Carpetas de música",
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary
            )
            Spacer(Modifier.height(spacing.xs))
            // The fallback shows when the joined text is empty, which happens for an empty set or
            // for a single folder whose display name is empty.
            Text(
                text = folderNames.ifEmpty { "Escaneo automático activo. Sin carpetas adicionales." },
                style = AppType.label.copy(fontSize = 12.sp, letterSpacing = 0.5.sp),
                color = colors.textSecondary
            )
            Spacer(Modifier.height(spacing.m))
            // The 50 in RoundedCornerShape is a percent, which gives fully round ends. Despite the
            // label, the tap opens the management sheet rather than the picker.
            Surface(
                onClick = onManageFoldersClick,
                shape = RoundedCornerShape(50),
                color = colors.accent
            ) {
                Text(
                    text = "Agregar carpeta",
                    color = Color.White,
                    style = AppType.label
                )
            }
        }
    }
}

@Composable
private fun HiddenSongsCard(
    onClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // The onClick overload of Surface makes the whole card one tap target.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
        tonalElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(spacing.m)) {
            Text(
                text = "Canciones ocultas",
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary
            )
            Spacer(Modifier.height(spacing.xs))
            Text(
                text = "Revisa y restaura las canciones que ocultaste de tu biblioteca.",
                style = AppType.label.copy(fontSize = 12.sp, letterSpacing = 0.5.sp),
                color = colors.textSecondary
            )
        }
    }
}

@Composable
private fun ThemeSelectionCard(
    selected: ThemeMode,
    onSelect: (ThemeMode) -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // List order fixes the left-to-right order of the buttons; the list is rebuilt on each
    // recomposition.
    val themeOptions = listOf(
        ThemeMode.LIGHT to "Claro",
        ThemeMode.DARK to "Oscuro",
        ThemeMode.SYSTEM to "Sistema"
    )

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
        tonalElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(spacing.m)) {
            Text(
                text = "Tema",
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary
            )
            Spacer(Modifier.height(spacing.xs))
            Text(
                text = "Claro, oscuro o el mismo modo que el sistema.",
                style = AppType.label.copy(fontSize = 12.sp, letterSpacing = 0.5.sp),
                color = colors.textSecondary
            )
            Spacer(Modifier.height(spacing.m))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing.s),
                verticalAlignment = Alignment.Top
            ) {
                // A button is highlighted only when its mode equals selected, so a mode missing
                // from this list highlights none.
                themeOptions.forEach { (mode, label) ->
                    val isSelected = mode == selected
                    // weight(1f) splits the row into equal thirds, and the 48dp minimum keeps a
                    // usable touch height. Clip comes before background and clickable, so both the
                    // fill and the ripple stay rounded, and padding comes after clickable, so the
                    // whole pill responds to taps.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 48.dp)
                            .clip(RoundedCornerShape(50))
                            .background(if (isSelected) colors.accent else colors.surface)
                            .clickable { onSelect(mode) }
                            .padding(vertical = spacing.s),
                        contentAlignment = Alignment.Center
                    ) {
                        // White bold text sits on the accent fill of the selected option; the
                        // others use secondary text at medium weight.
                        Text(
                            text = label,
                            style = AppType.label.copy(
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                            ),
                            color = if (isSelected) Color.White else colors.textSecondary
                        )
                    }
                }
            }
        }
    }
}
