package com.quabetix.player.feature.player

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.data.repository.EqualizerPreferences

@Composable
private fun EqualizerContent(
    colors: AppColors,
    spacing: AppSpacing,
    onApplyBands: (List<Float>, String) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // remember reads preferences only once, when the sheet enters composition, not on every
    // recomposition.
    val savedPreset = remember { EqualizerPreferences.getSavedPreset(context) }
    val savedBands = remember { EqualizerPreferences.getSavedBandValues(context) }
    // Starts from the saved preset name; a saved name that matches no entry in presets leaves
    // every preset chip unselected.
    val selectedPreset = remember { mutableStateOf(savedPreset) }
    val presets = listOf("Normal", "Bass Boost", "Rock", "Pop")
    val bandLabels = listOf("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14 kHz")
    // Band values in dB
    val bandDbValues = remember {
        // Pads or trims the saved gains to exactly five bands, filling gaps with 0f; a saved list
        // of 3 values [4, 2, 1] becomes [4, 2, 1, 0, 0], and entries past the fifth are dropped.
        mutableStateListOf(*Array(5) { i -> if (i < savedBands.size) savedBands[i] else 0f })
    }

    // Save preset when screen is closed
    DisposableEffect(Unit) {
        // Runs whenever the sheet leaves composition, so the state is saved even when it closes
        // without pressing LISTO.
        onDispose {
            // Copies the five values out of the state list so the saved list no longer follows
            // later edits.
            EqualizerPreferences.saveState(context, selectedPreset.value, List(5) { i -> bandDbValues[i] })
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.l, vertical = spacing.m)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "ECUALIZADOR",
                style = AppType.title.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                letterSpacing = 2.sp
            )
            // Saves before closing, so leaving through LISTO writes the same snapshot a second
            // time from onDispose.
            TextButton(onClick = {
                val currentGains = List(5) { i -> bandDbValues[i] }
                EqualizerPreferences.saveState(context, selectedPreset.value, currentGains)
                onClose()
            }) {
                Text("LISTO", style = AppType.label, color = colors.accent)
            }
        }

        Spacer(Modifier.height(spacing.m))

        // Presets
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(spacing.s),
            verticalAlignment = Alignment.Top
        ) {
            presets.forEach { preset ->
                val isSelected = preset == selectedPreset.value
                FilterChip(
                    selected = isSelected,
                    onClick = {
                        selectedPreset.value = preset
                        if (preset != "Personalizado") {
                            // Each list holds gains in dB in the same order as bandLabels;
                            // "Normal" falls through to the flat else branch.
                            val targetDb = when(preset) {
                                "Bass Boost" -> listOf(12f, 8f, 4f, 0f, 0f)
                                "Rock" -> listOf(6f, 4f, -2f, 6f, 8f)
                                "Pop" -> listOf(-2f, 2f, 4f, 2f, -2f)
                                else -> listOf(0f, 0f, 0f, 0f, 0f)
                            }
                            // Assumes every preset list has exactly five entries.
                            for (i in 0..4) bandDbValues[i] = targetDb[i]
                        }
                        onApplyBands(List(5) { i -> bandDbValues[i] }, preset)
                    },
                    label = { Text(preset) },
                    shape = RoundedCornerShape(50),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = colors.surface,
                        labelColor = colors.textSecondary,
                        selectedContainerColor = colors.accent,
                        selectedLabelColor = Color.White
                    )
                )
            }
            // This chip appears only after a fader edit or when "Personalizado" was the saved
            // preset; clicking it does nothing.
            if (selectedPreset.value == "Personalizado") {
                FilterChip(
                    selected = true,
                    onClick = {},
                    label = { Text("⭐ Personalizado") },
                    shape = RoundedCornerShape(50),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = colors.accentSecondary,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        Spacer(Modifier.height(spacing.l))

        // Faders Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(190.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (i in 0..4) {
                val label = bandLabels[i]
                val dbValue = bandDbValues[i]
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // toInt truncates toward zero, so 3.7 shows "+3 dB" and -0.5 shows "+0 dB";
                    // %+d always prints a sign, including "+0".
                    Text(
                        String.format("%+d dB", dbValue.toInt()),
                        style = AppType.timer.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                        color = if (dbValue != 0f) colors.accent else colors.textSecondary
                    )
                    // Any fader move turns the selection into "Personalizado" and sends all five
                    // current gains, not only the band that moved.
                    VerticalFader(dbValue, { newDb ->
                        bandDbValues[i] = newDb
                        selectedPreset.value = "Personalizado"
                        onApplyBands(List(5) { j -> bandDbValues[j] }, "Personalizado")
                    }, colors)
                    Text(label, style = AppType.label.copy(fontSize = 10.sp), color = colors.textSecondary)
                }
            }
        }
    }
}
