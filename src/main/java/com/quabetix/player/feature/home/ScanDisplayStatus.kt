/*
 * Translates each scanner status case one-to-one into the Home status type, copying the processed
 * and total counts, the song count or the failure message. The when is exhaustive, so any new
 * scanner status case needs a branch here.
 */
package com.quabetix.player.feature.home

import com.quabetix.player.data.scanner.LibraryScanMonitor

/** What the Home status line shows about the library scan. */
sealed interface ScanDisplayStatus {
    data object Idle : ScanDisplayStatus
    data class Scanning(val processed: Int, val total: Int) : ScanDisplayStatus
    data class Done(val songCount: Int) : ScanDisplayStatus
    data class Error(val message: String) : ScanDisplayStatus
}

internal fun LibraryScanMonitor.Status.toDisplayStatus(): ScanDisplayStatus = when (this) {
    LibraryScanMonitor.Status.Idle -> ScanDisplayStatus.Idle
    is LibraryScanMonitor.Status.Scanning -> ScanDisplayStatus.Scanning(processed, total)
    is LibraryScanMonitor.Status.Completed -> ScanDisplayStatus.Done(songCount)
    is LibraryScanMonitor.Status.Failed -> ScanDisplayStatus.Error(message)
}
