/*
 * Registers AlbumsViewModel with Hilt in two maps under the same class key. BindsModule supplies
 * the binding that creates it, and KeyModule adds a true entry marking the key as present.
 */
package com.quabetix.player.feature.albums;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Dagger Hilt module that explains to Dagger how to create the ViewModel defined
 * {@link AlbumsViewModel}.
 */
public final class AlbumsViewModel_HiltModules {
  private AlbumsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to the injected view model; the key must equal the one in KeyModule so
     * the two entries refer to the same class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AlbumsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AlbumsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AlbumsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
