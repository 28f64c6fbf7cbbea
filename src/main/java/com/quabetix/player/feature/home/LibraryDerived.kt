package com.quabetix.player.feature.home

import com.quabetix.player.domain.model.Song

// Bundles the library derivations: folder tiles and popular songs.
internal data class LibraryDerived(
    val folders: List<HomeFolder>,
    val popular: List<Song>,
)
