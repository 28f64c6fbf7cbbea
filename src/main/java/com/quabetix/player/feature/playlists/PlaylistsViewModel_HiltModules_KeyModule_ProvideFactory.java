/*
 * Supplies the key-set value for PlaylistsViewModel. get() and provide() both return
 * KeyModule.provide(), which is always true, and every create() call returns the same instance.
 */
package com.quabetix.player.feature.playlists;

import dagger.internal.Factory;

public final class PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the shared factory only when create() first reads it.
   */
  private static final class InstanceHolder {
    static final PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
