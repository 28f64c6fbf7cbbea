/*
 * Runs one library scan as background work and turns its outcome into a work result: success when
 * scan returns, failure when it throws, with no retry.
 */
package com.quabetix.player.data.scanner

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlin.coroutines.cancellation.CancellationException

@HiltWorker
class LibraryScanWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val scanner: LibraryScanner,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result =
        try {
            scanner.scan()
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The scanner has already put the failure on LibraryScanMonitor.
            Result.failure()
        }
}
