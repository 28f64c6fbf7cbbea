package com.quabetix.player.feature.songs

import com.quabetix.player.domain.model.Song

/**
 * Converte a posição de um item no tipo de conteúdo calculado a partir da música.
 */
internal class SongsItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Song>,
) : (Int) -> Any? {
    /**
     * Same index rule as the key lambda: out-of-range positions throw.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
