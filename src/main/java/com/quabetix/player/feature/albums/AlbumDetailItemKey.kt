package com.quabetix.player.feature.albums

import com.quabetix.player.domain.model.Song

/**
 * Adapts a per-song key to a lazy list's index-based key. Compose needs keys unique within a list,
 * so key must give each song a distinct value.
 */
internal class AlbumDetailItemKey(
    private val key: (Song) -> Any,
    private val items: List<Song>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
