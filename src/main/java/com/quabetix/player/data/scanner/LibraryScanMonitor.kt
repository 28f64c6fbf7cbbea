/*
 * Holds the latest scan status in a state flow. The scanner moves it from Idle through Scanning to
 * Completed or Failed, and collectors see only the newest value.
 */
package com.quabetix.player.data.scanner

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The scanner reports here; Home reads [status]. One instance, so both see the same state. */
@Singleton
class LibraryScanMonitor @Inject constructor() {
    private val _status = MutableStateFlow<Status>(Status.Idle)

    val status: StateFlow<Status> = _status.asStateFlow()

    /**
     * Each call replaces the whole status, so a Completed or Failed result stays until the next
     * scan reports progress.
     */
    fun onProgress(processed: Int, total: Int) {
        _status.value = Status.Scanning(processed, total)
    }

    fun onCompleted(songCount: Int) {
        _status.value = Status.Completed(songCount)
    }

    fun onFailed(message: String) {
        _status.value = Status.Failed(message)
    }

    sealed interface Status {
        data object Idle : Status
        data class Scanning(val processed: Int, val total: Int) : Status
        data class Completed(val songCount: Int) : Status
        data class Failed(val message: String) : Status
    }
}
