/*
 * Typed genre key, a String at runtime wherever the class isn't boxed.
 */
package com.quabetix.player.domain.model

@JvmInline value class GenreId(val value: String)
