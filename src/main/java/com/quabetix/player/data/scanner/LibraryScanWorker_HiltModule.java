/*
 * Registers the worker's assisted factory in a map keyed by the worker's fully qualified class
 * name, so it can be found by that name.
 */
package com.quabetix.player.data.scanner;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface LibraryScanWorker_HiltModule {
  /**
   * The string key must match LibraryScanWorker's class name exactly; a lookup by that name will
   * not find this factory otherwise.
   */
  @Binds
  @IntoMap
  @StringKey("com.quabetix.player.data.scanner.LibraryScanWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(LibraryScanWorker_AssistedFactory factory);
}
