package com.quabetix.player.data.scanner

/** Brings the library tables in line with the audio on the device and in the added folders. */
interface LibraryScanner {
    suspend fun scan()
}
