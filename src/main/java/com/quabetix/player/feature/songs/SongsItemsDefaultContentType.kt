package com.quabetix.player.feature.songs

/**
 * Tipo de conteúdo padrão dos itens da lista: sempre nulo.
 */
internal object SongsItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Every item gets a null content type, so all rows share one type.
     */
    override fun invoke(_p: Any?): Nothing? = null
}
