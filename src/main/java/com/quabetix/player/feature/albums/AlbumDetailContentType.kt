package com.quabetix.player.feature.albums

import com.quabetix.player.domain.model.Song

/**
 * The same index-to-song adaptation for content types; a null result means no content type.
 */
internal class AlbumDetailContentType(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
