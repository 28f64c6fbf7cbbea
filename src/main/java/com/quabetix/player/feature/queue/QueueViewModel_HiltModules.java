/*
 * Registers QueueViewModel with Hilt's ViewModel lookup through two Dagger modules: one binds the
 * instance into a map keyed by class, the other adds that same key to a key set.
 */
package com.quabetix.player.feature.queue;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class QueueViewModel_HiltModules {
  /**
   * The private constructor leaves this class as a holder for its two nested modules.
   */
  private QueueViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QueueViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QueueViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QueueViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
