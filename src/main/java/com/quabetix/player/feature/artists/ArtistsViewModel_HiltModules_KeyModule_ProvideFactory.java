/*
 * Wraps KeyModule.provide, which always returns true, as a Factory of Boolean for the
 * ArtistsViewModel key-set entry.
 */
package com.quabetix.player.feature.artists;

import dagger.internal.Factory;

public final class ArtistsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ArtistsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Shares one instance, created lazily by the holder class on first access.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ArtistsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ArtistsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ArtistsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
