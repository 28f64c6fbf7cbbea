/*
 * A separate type for artist keys, so an AlbumId or GenreId won't compile where one is expected.
 */
package com.quabetix.player.domain.model

@JvmInline value class ArtistId(val value: String)
