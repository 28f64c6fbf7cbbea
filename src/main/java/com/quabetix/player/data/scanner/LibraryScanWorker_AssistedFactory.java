/*
 * Declares the assisted factory type through which Hilt's worker support obtains LibraryScanWorker
 * instances.
 */
package com.quabetix.player.data.scanner;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface LibraryScanWorker_AssistedFactory extends WorkerAssistedFactory<LibraryScanWorker> {
}
