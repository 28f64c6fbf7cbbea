/*
 * Combines two values known only at run time, the context and WorkerParameters, with a
 * LibraryScanner from an injected provider to build a LibraryScanWorker.
 */
package com.quabetix.player.data.scanner;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

/**
 * Does not implement Factory because get needs arguments only the caller has.
 */
public final class LibraryScanWorker_Factory {
  private final Provider<LibraryScanner> scannerProvider;

  private LibraryScanWorker_Factory(Provider<LibraryScanner> scannerProvider) {
    this.scannerProvider = scannerProvider;
  }

  public LibraryScanWorker get(Context appContext, WorkerParameters params) {
    // The scanner is resolved per worker, so each worker receives whatever its provider returns at
    // creation time.
    return newInstance(appContext, params, scannerProvider.get());
  }

  public static LibraryScanWorker_Factory create(Provider<LibraryScanner> scannerProvider) {
    return new LibraryScanWorker_Factory(scannerProvider);
  }

  public static LibraryScanWorker newInstance(Context appContext, WorkerParameters params,
      LibraryScanner scanner) {
    return new LibraryScanWorker(appContext, params, scanner);
  }
}
