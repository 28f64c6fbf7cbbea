package com.quabetix.player.domain.model

/**
 * A separate type stops song ids being passed where other ids are expected.
 */
@JvmInline value class SongId(val value: String)
