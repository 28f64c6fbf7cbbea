/*
 * Supplies ThemeController instances to Dagger, each built from a Context that is resolved through
 * the stored provider.
 */
package com.quabetix.player.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeController_Factory implements Factory<ThemeController> {
  private final Provider<Context> contextProvider;

  private ThemeController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemeController get() {
    // Each call constructs a fresh ThemeController, and this factory keeps no instance between
    // calls, so two get calls yield two controllers.
    return newInstance(contextProvider.get());
  }

  public static ThemeController_Factory create(Provider<Context> contextProvider) {
    return new ThemeController_Factory(contextProvider);
  }

  public static ThemeController newInstance(Context context) {
    return new ThemeController(context);
  }
}
