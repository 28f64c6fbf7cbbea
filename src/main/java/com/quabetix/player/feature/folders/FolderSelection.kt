/*
 * Supplies a launcher for the system folder-tree picker and a bottom sheet for managing the chosen
 * music folders, linked to each other only through the caller. The launcher opens the picker,
 * tries to keep read access, then reports the tree URI as a string. The sheet holds no folder list
 * of its own: it renders the caller's selectedFolders sorted by display name, and its add button
 * and per-row remove icons only invoke callbacks. After a change the caller must supply an updated
 * collection for the sheet to show it.
 */
package com.quabetix.player.feature.folders

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.common.format.folderDisplayName
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens

/**
 * Wraps the Storage Access Framework folder picker in a launcher. Selecting a
 * folder tries to take a persistable read permission on it (failures are
 * ignored), then hands the tree URI to [onPicked].
 */
@Composable
fun rememberFolderPickerLauncher(onPicked: (treeUri: String) -> Unit): () -> Unit {
    // Read during composition so the result callback below can reach contentResolver.
    val context = LocalContext.current
    // The OpenDocumentTree result is null when the user cancels, so nothing is taken and onPicked
    // is not called in that case.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocumentTree(),
    ) { uri ->
        if (uri != null) {
            // takePersistableUriPermission throws when the provider offers no persistable grant;
            // runCatching discards that, so onPicked still receives the URI without a lasting
            // permission.
            runCatching {
                // Only the read flag is requested, so no write access is persisted for the tree.
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
            }
            // The caller gets the string form and must parse it back into a Uri before using it
            // with a resolver.
            onPicked(uri.toString())
        }
    }
    // Keyed on launcher, the returned lambda keeps the same instance across recompositions; null
    // is the picker's optional starting location, so none is suggested.
    return remember(launcher) { { launcher.launch(null) } }
}

/**
 * Sheet listing the user-added music folder trees, with a removable row per
 * folder and an "Añadir carpeta" action at the bottom.
 */
@Composable
fun MusicFoldersSheet(
    selectedFolders: Collection<String>,
    onAddFolder: () -> Unit,
    onRemoveFolder: (treeUri: String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Re-sorts only when the selectedFolders key changes by equality. Pass a new collection after
    // adding or removing a folder.
    val sorted = remember(selectedFolders) {
        // Case-insensitive order by display name. sortedWith is stable, so folders with equal
        // names keep the iteration order of selectedFolders.
        selectedFolders.sortedWith(compareBy { folderDisplayName(it).lowercase() })
    }

    // The caller should stop composing this sheet inside onDismiss, because the sheet does not
    // remove itself from the composition.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = colors.background) {
        // The bottom padding plus the navigation-bar inset keeps the add button above the system
        // navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing.l)
                .padding(bottom = spacing.l)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "CARPETAS DE MÚSICA",
                color = colors.textPrimary,
                style = AppType.label.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
            )
            Spacer(Modifier.height(spacing.xs))
            Text(
                text = "Agrega carpetas con tu música. Se suman a las canciones que Quabetix ya detecta en tu dispositivo.",
                color = colors.textSecondary,
                style = AppType.body.copy(fontSize = 13.sp),
            )
            Spacer(Modifier.height(spacing.m))

            // With an empty collection a placeholder replaces the rows, and the add button below
            // is still shown.
            if (sorted.isEmpty()) {
                Text(
                    text = "Aún no has elegido ninguna carpeta.",
                    color = colors.textSecondary.copy(alpha = 0.7f),
                    style = AppType.body,
                    modifier = Modifier.padding(vertical = spacing.s),
                )
            } else {
                // Each row's callback captures its own tree URI, so removal reports the full URI,
                // not the shown name. Two trees with the same display name appear as identical
                // rows.
                for (folder in sorted) {
                    FolderEntry(
                        name = folderDisplayName(folder),
                        onRemove = { onRemoveFolder(folder) },
                    )
                    // Added after every row, including the last, so the gap before the add button
                    // is spacing.s from here plus spacing.s below.
                    Spacer(Modifier.height(spacing.s))
                }
            }

            Spacer(Modifier.height(spacing.s))
            // Passing onClick to Surface makes the whole pill the touch target.
            // RoundedCornerShape(50) means 50 percent corners, giving fully round ends.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(50),
                color = colors.accent,
                onClick = onAddFolder,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No content description, since the "Añadir carpeta" label beside it already
                    // names the action.
                    Icon(imageVector = Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
                    Spacer(Modifier.width(spacing.s))
                    Text("Añadir carpeta", color = Color.White, style = AppType.label.copy(fontWeight = FontWeight.Bold))
                }
            }
        }
    }
}

/**
 * One folder row with an icon, the name on a single line and a close icon. Only the close icon
 * reacts to taps, not the row itself.
 */
@Composable
private fun FolderEntry(name: String, onRemove: () -> Unit) {
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ReproductorThemeTokens.shapes.medium)
            .background(colors.surfaceRaised)
            .padding(horizontal = spacing.m, vertical = spacing.s),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.FolderOpen, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.accent)
        Spacer(Modifier.width(spacing.m))
        // Weight 1 gives the name all remaining width, so a long name is cut with an ellipsis and
        // never pushes the close icon off the row.
        Text(
            text = name,
            color = colors.textPrimary,
            style = AppType.body.copy(fontWeight = FontWeight.Medium),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // clickable comes after size in the chain, so the tap area is just the 20 dp icon.
        Icon(
            Icons.Rounded.Close,
            contentDescription = "Quitar carpeta",
            modifier = Modifier
                .size(20.dp)
                .clickable(
                    onClick = onRemove,
                ),
            tint = colors.textSecondary,
        )
    }
}
