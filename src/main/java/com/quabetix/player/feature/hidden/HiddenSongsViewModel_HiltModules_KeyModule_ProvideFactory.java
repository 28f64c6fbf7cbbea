/*
 * Serves the true key-set entry for HiddenSongsViewModel as a Dagger factory. Both get() and the
 * static provide() delegate to KeyModule.provide(), and create() always returns one shared
 * instance.
 */
package com.quabetix.player.feature.hidden;

import dagger.internal.Factory;

public final class HiddenSongsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HiddenSongsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HiddenSongsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single instance until create() first touches it.
   */
  private static final class InstanceHolder {
    static final HiddenSongsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HiddenSongsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
