package com.quabetix.player.data.repository

import android.content.Context
import android.content.SharedPreferences

/**
 * EqualizerPreferences manages persistent storage for equalizer settings.
 * Saves and restores user's selected preset and band values across app sessions.
 */
object EqualizerPreferences {
    private const val PREFS_NAME = "quabetix_equalizer_prefs"
    private const val KEY_PRESET = "saved_preset"
    private const val KEY_BAND_PREFIX = "saved_band_"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Get the saved preset name (defaults to "Normal")
     */
    fun getSavedPreset(context: Context): String =
        getPrefs(context).getString(KEY_PRESET, "Normal") ?: "Normal"

    /**
     * Get the saved band values (defaults to flat 0.0f for 5 bands)
     */
    fun getSavedBandValues(context: Context): List<Float> {
        val prefs = getPrefs(context)
        // Standard 5-band flat response as defaults
        val defaults = listOf(0f, 0f, 0f, 0f, 0f)
        // Always yields exactly five values; keys beyond saved_band_4 are ignored and missing keys
        // fall back to 0f.
        return defaults.indices.map { index ->
            prefs.getFloat("$KEY_BAND_PREFIX$index", defaults[index])
        }
    }

    /**
     * Save complete equalizer settings
     */
    fun saveEqualizerSettings(
        context: Context,
        preset: String,
        bandValues: List<Float>,
    ) {
        val prefs = getPrefs(context)
        prefs.edit().apply {
            putString(KEY_PRESET, preset)
            // Only indices present in bandValues are written, so a shorter list leaves previously
            // saved higher bands in place.
            bandValues.forEachIndexed { index, value ->
                putFloat("$KEY_BAND_PREFIX$index", value)
            }
            // apply() updates the in-memory values at once and writes to disk asynchronously.
            apply()
        }
    }
}
