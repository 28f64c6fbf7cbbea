/*
 * Holds one folder tile for the Home grid, including its song count and an optional cover.
 */
package com.quabetix.player.feature.home

data class HomeFolder(
    val uri: String,
    val name: String,
    val songCount: Int,
    val coverReference: String?,
)
