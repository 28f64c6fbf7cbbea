/*
 * Checks that QueueInsertIndexCalculator inserts right after the later of the current and last
 * queued indices, but never past the queue's end.
 */
package com.quabetix.player.queue

import com.quabetix.player.data.repository.QueueInsertIndexCalculator
import org.junit.Assert.assertEquals
import org.junit.Test

class QueueInsertIndexTest {
    @Test
    fun insertsAfterTheLaterOfCurrentAndLastQueuedWithinTheQueue() {
        fun at(current: Int, lastQueued: Int, count: Int) = QueueInsertIndexCalculator.calculate(current, lastQueued, count)
        assertEquals(1, at(current = 0, lastQueued = -1, count = 3))
        assertEquals(6, at(current = 3, lastQueued = 5, count = 8))
        // max(1, 7) + 1 is 8, which is past a two-item queue, so the result is capped at 2.
        assertEquals(2, at(current = 1, lastQueued = 7, count = 2))
    }
}
