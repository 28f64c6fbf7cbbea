/*
 * Saves the selected preset and band decibel values once, when the disposable effect that returns
 * this object is disposed.
 */
package com.quabetix.player.feature.player

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.quabetix.player.data.repository.EqualizerPreferences

private class EqualizerSettingsSaver(
    private val context: Context,
    private val bandDbValues: SnapshotStateList<Float>,
    private val selectedPreset: MutableState<String>
) : DisposableEffectResult {
    override fun dispose() {
        // Reads both states at dispose time, so the latest edits are the ones saved.
        EqualizerPreferences.saveEqualizerSettings(context, selectedPreset.value, bandDbValues)
    }
}
