package com.quabetix.player.data.repository

internal object QueueInsertIndexCalculator {
    // Inserts after whichever is later: the current item or the last queued item, clamped to the queue size.
    fun calculate(currentIndex: Int, lastQueuedIndex: Int, itemCount: Int): Int {
        // Current 3, last queued 5 gives 6; current 4, last queued 2 gives 5.
        val preferredIndex = if (lastQueuedIndex < currentIndex) {
            currentIndex + 1
        } else {
            lastQueuedIndex + 1
        }
        return preferredIndex.coerceIn(0, itemCount)
    }
}
