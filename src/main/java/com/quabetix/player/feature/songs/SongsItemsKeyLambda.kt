package com.quabetix.player.feature.songs

import com.quabetix.player.domain.model.Song

/**
 * Converte a posição de um item na chave calculada a partir da música.
 */
internal class SongsItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Song>,
) : (Int) -> Any {
    /**
     * Index must lie within items, or List indexing throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
