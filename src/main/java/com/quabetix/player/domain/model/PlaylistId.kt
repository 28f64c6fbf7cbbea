package com.quabetix.player.domain.model

/**
 * A separate type stops playlist ids being passed where other ids are expected.
 */
@JvmInline value class PlaylistId(val value: String)
