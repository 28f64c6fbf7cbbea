/*
 * Exposes KeyModule's boolean marker as a Dagger factory and shares one lazily created instance
 * through the holder class.
 */
package com.quabetix.player.feature.albums;

import dagger.internal.Factory;

public final class AlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to KeyModule.provide, so the value always equals that method's result, which is
   * true.
   */
  public static boolean provide() {
    return AlbumDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
