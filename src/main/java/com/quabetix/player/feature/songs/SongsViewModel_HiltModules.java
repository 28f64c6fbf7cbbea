/*
 * Registers SongsViewModel with Hilt's ViewModel lookup. One module binds the instance into a
 * class-keyed map, and the other adds that key to a key set.
 */
package com.quabetix.player.feature.songs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SongsViewModel_HiltModules {
  private SongsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SongsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SongsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is always true, so only the key carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SongsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
