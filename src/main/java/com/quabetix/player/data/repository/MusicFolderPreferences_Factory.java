/*
 * Supplies MusicFolderPreferences instances to Dagger, each built from a Context that is resolved
 * through the stored provider when get is called.
 */
package com.quabetix.player.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MusicFolderPreferences_Factory implements Factory<MusicFolderPreferences> {
  private final Provider<Context> contextProvider;

  private MusicFolderPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MusicFolderPreferences get() {
    // Each call constructs a new preferences object; this factory caches nothing between calls.
    return newInstance(contextProvider.get());
  }

  public static MusicFolderPreferences_Factory create(Provider<Context> contextProvider) {
    return new MusicFolderPreferences_Factory(contextProvider);
  }

  public static MusicFolderPreferences newInstance(Context context) {
    return new MusicFolderPreferences(context);
  }
}
