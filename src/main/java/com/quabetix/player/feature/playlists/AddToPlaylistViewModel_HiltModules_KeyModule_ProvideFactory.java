/*
 * Supplies KeyModule's map value. get() and provide() both delegate to KeyModule.provide(), which
 * always returns true, and create() returns one shared instance.
 */
package com.quabetix.player.feature.playlists;

import dagger.internal.Factory;

public final class AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddToPlaylistViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates that single instance only when create() first reads it.
   */
  private static final class InstanceHolder {
    static final AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
