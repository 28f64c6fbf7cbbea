/*
 * Gives album keys their own type, usually kept as a plain String at runtime.
 */
package com.quabetix.player.domain.model

@JvmInline value class AlbumId(val value: String)
