package com.quabetix.player.data.scanner

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LibraryScanScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun requestScan() {
        // REPLACE restarts a scan that is already running, so a folder change made during a scan
        // still gets a scan that reads the new folder set.
        WorkManager.getInstance(context).enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<LibraryScanWorker>().build(),
        )
    }

    private companion object {
        const val WORK_NAME = "library_scan"
    }
}
