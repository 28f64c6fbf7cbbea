package com.quabetix.player.feature.albums

import com.quabetix.player.domain.model.Song

// Default content type: no item declares one.
internal object AlbumDetailNullKey : (Song) -> Any? {
    override fun invoke(item: Song): Any? = null
}
