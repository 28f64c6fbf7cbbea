/*
 * Registers ArtistDetailViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule puts the instance into a map of ViewModels keyed by class. KeyModule adds the same
 * class key to a key set with the value true. Both use LazyClassKey, so the key is matched by
 * class name rather than by a loaded Class object.
 */
package com.quabetix.player.feature.artists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArtistDetailViewModel_HiltModules {
  private ArtistDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArtistDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ArtistDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArtistDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value itself carries no information; what matters is that the key is present in the
      // set.
      return true;
    }
  }
}
