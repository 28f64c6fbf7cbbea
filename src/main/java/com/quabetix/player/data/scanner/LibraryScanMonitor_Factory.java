/*
 * Supplies LibraryScanMonitor objects, which take no dependencies, through one shared factory
 * instance.
 */
package com.quabetix.player.data.scanner;

import dagger.internal.Factory;

public final class LibraryScanMonitor_Factory implements Factory<LibraryScanMonitor> {
  @Override
  public LibraryScanMonitor get() {
    // Each call builds a new monitor; any app-wide sharing comes from the binding's scope.
    return newInstance();
  }

  public static LibraryScanMonitor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LibraryScanMonitor newInstance() {
    return new LibraryScanMonitor();
  }

  /**
   * The holder defers creating the shared factory until create first runs, relying on class
   * initialization for thread safety.
   */
  private static final class InstanceHolder {
    static final LibraryScanMonitor_Factory INSTANCE = new LibraryScanMonitor_Factory();
  }
}
