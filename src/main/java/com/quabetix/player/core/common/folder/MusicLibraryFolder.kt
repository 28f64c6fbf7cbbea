/*
 * Immutable value pairing a folder URI with its song count and optional cover.
 */
package com.quabetix.player.core.common.folder

data class MusicLibraryFolder(
    val uri: String,
    val songCount: Int,
    val coverReference: String?
)
