/*
 * The player's repeat setting; OFF is PlaybackState's default.
 */
package com.quabetix.player.domain.model

enum class RepeatMode { OFF, ALL, ONE }
