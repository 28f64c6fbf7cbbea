/*
 * Supplies the constant true value for QueueViewModel's key-set entry, with get and provide both
 * delegating to KeyModule.provide.
 */
package com.quabetix.player.feature.queue;

import dagger.internal.Factory;

public final class QueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Every call returns the same shared instance, because the factory carries no state.
   */
  public static QueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QueueViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised only on first access, which defers creating the instance until
   * create runs.
   */
  private static final class InstanceHolder {
    static final QueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
