package com.quabetix.player.feature.player

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.data.repository.EqualizerPreferences

// Equalizer helpers that read and write the selected preset, apply a preset to the band
// values, save the settings, render the preset labels and handle band changes.

private fun readSelectedPreset(selectedPreset: MutableState<String>): String = selectedPreset.value

private fun writeSelectedPreset(selectedPreset: MutableState<String>, preset: String) {
    selectedPreset.value = preset
}

private fun applyPreset(
    preset: String,
    onApplyBands: (List<Float>, String) -> Unit,
    selectedPreset: MutableState<String>,
    bandDbValues: SnapshotStateList<Float>
) {
    writeSelectedPreset(selectedPreset, preset)
    // An unknown name, "Personalizado" included, gives all-zero bands while the selection keeps
    // that name.
    val newValues = when (preset) {
        "Rock" -> listOf(5f, 2f, -1f, 3f, 5f)
        "Pop" -> listOf(-1f, 2f, 4f, 2f, -1f)
        "Bass Boost" -> listOf(6f, 4f, 0f, 0f, 0f)
        else -> List(5) { 0f } // Flat for any other preset
    }
    // bandDbValues must hold at least five entries or this throws; entries past the fifth keep
    // their old values.
    newValues.forEachIndexed { i, v -> bandDbValues[i] = v }
    onApplyBands(newValues, preset)
}

private fun saveEqualizerSettingsAndClose(
    context: android.content.Context,
    bandDbValues: SnapshotStateList<Float>,
    onClose: () -> Unit,
    selectedPreset: MutableState<String>
) {
    // The preset name and bands are saved before onClose runs.
    EqualizerPreferences.saveEqualizerSettings(context, readSelectedPreset(selectedPreset), bandDbValues)
    onClose()
}

@Composable
private fun EqualizerPresetLabel(preset: String, isSelected: Boolean) {
    Text(
        text = preset,
        style = AppType.label.copy(
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    )
}

private fun setCustomBand(
    bandDbValues: SnapshotStateList<Float>,
    index: Int,
    dB: Float,
    onApplyBands: (List<Float>, String) -> Unit,
    selectedPreset: MutableState<String>
) {
    // index must lie inside bandDbValues. Any manual band change marks the selection
    // "Personalizado" until a named preset is applied again.
    bandDbValues[index] = dB
    writeSelectedPreset(selectedPreset, "Personalizado")
    // Report the updated band values as a custom preset
    onApplyBands(bandDbValues.toList(), "Personalizado")
}
