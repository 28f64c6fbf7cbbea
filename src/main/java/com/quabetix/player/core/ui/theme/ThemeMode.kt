package com.quabetix.player.core.ui.theme

/** Theme chosen in Settings; [SYSTEM] follows the device's dark-mode setting. */
enum class ThemeMode { LIGHT, DARK, SYSTEM }
