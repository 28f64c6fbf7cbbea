package com.quabetix.player.feature.home

import com.quabetix.player.domain.model.PlaybackState

/** Catalog + derived library data + playback. */
internal data class CoreHome(
    val catalog: CatalogData,
    val derived: LibraryDerived,
    val playback: PlaybackState,
)
