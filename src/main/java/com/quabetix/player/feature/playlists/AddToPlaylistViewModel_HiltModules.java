/*
 * Registers AddToPlaylistViewModel with Hilt's ViewModel multibindings. BindsModule adds it to the
 * ViewModel map under its class key. KeyModule adds that same key to the key set with the value
 * true, marking the class as one Hilt may build.
 */
package com.quabetix.player.feature.playlists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddToPlaylistViewModel_HiltModules {
  private AddToPlaylistViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddToPlaylistViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddToPlaylistViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddToPlaylistViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
