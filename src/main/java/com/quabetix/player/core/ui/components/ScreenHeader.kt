/*
 * Draws the common top bar. It shows a navigation button whose icon and description depend on
 * isBack, the large title, and an optional subtitle line that shares its row with the caller's end
 * content, with the caller's below content under everything. The caller decides what the button
 * does.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType

/**
 * A screen's top bar: the menu button ("Abrir menú"), or the back arrow ("Volver") when [isBack],
 * the big light [title] and, under it, the small [subtitle] line (a count) with [subtitleEnd] at
 * its end; [below] goes under the whole row.
 */
@Composable
fun ScreenHeader(
    title: String,
    onNavigationClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
    isBack: Boolean = false,
    subtitle: String? = null,
    subtitleColor: Color = colors.textSecondary.copy(alpha = 0.8f),
    subtitleEnd: @Composable RowScope.() -> Unit = {},
    below: @Composable ColumnScope.() -> Unit = {},
) {
    // statusBarsPadding comes before the regular padding. Under the edge-to-edge layout, the
    // header first clears the status bar and then adds its own spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = spacing.l, vertical = spacing.m),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A single button serves both roles: only the icon and its spoken description change,
            // and onNavigationClick decides whether it opens the drawer or goes back.
            IconButton(onClick = onNavigationClick) {
                if (isBack) Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = colors.textSecondary)
                else Icon(Icons.Rounded.Menu, "Abrir menú", tint = colors.textSecondary)
            }
            Spacer(Modifier.width(spacing.s))
            // weight(1f) gives the title column all the width left after the button and the
            // spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = colors.textPrimary,
                    style = AppType.display.copy(fontSize = 24.sp),
                    fontWeight = FontWeight.Light,
                    letterSpacing = 4.sp,
                )
                // Without a subtitle there is no second line, and subtitleEnd is never composed.
                // An end button passed together with a null subtitle does not appear.
                if (subtitle != null) {
                    // An end button shares the count's line, so the title keeps the header's full width.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) lets the count take only the width the end content leaves,
                        // ellipsizing it on one line instead of pushing the button off.
                        Text(
                            text = subtitle,
                            color = subtitleColor,
                            style = AppType.label.copy(fontSize = 10.sp),
                            letterSpacing = 1.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f),
                        )
                        subtitleEnd()
                    }
                }
            }
        }
        // below spans the full header width under the button row, inside the header's padding.
        below()
    }
}
