/*
 * Registers FavoritesViewModel with Hilt's view model lookup. BindsModule maps its class key to
 * the instance, and KeyModule records the same key in the key set with value true. Both keys are
 * LazyClassKey, resolved by class name.
 */
package com.quabetix.player.feature.favorites;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FavoritesViewModel_HiltModules {
  private FavoritesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FavoritesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FavoritesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FavoritesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Presence of the key is what counts, not this value.
      return true;
    }
  }
}
