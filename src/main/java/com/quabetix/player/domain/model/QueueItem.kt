package com.quabetix.player.domain.model

/**
 * [id] tells entries of the same song apart within one queue.
 */
data class QueueItem(val id: String, val song: Song)
