/*
 * Registers ArtistsViewModel with Hilt's view model lookup. BindsModule maps the class key to the
 * instance, and KeyModule adds the same class key to the key set. Both keys are LazyClassKey,
 * matched by class name.
 */
package com.quabetix.player.feature.artists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArtistsViewModel_HiltModules {
  private ArtistsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArtistsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ArtistsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArtistsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set is used. The true value is a placeholder.
      return true;
    }
  }
}
