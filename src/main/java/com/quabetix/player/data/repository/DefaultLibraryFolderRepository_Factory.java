/*
 * Supplies DefaultLibraryFolderRepository instances to Dagger, each built from a
 * MusicFolderPreferences taken from the single stored provider.
 */
package com.quabetix.player.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultLibraryFolderRepository_Factory implements Factory<DefaultLibraryFolderRepository> {
  private final Provider<MusicFolderPreferences> folderPreferencesProvider;

  private DefaultLibraryFolderRepository_Factory(
      Provider<MusicFolderPreferences> folderPreferencesProvider) {
    this.folderPreferencesProvider = folderPreferencesProvider;
  }

  @Override
  public DefaultLibraryFolderRepository get() {
    // The provider is consulted on every get, so whether repositories share one preferences object
    // depends on that provider, not on this factory.
    return newInstance(folderPreferencesProvider.get());
  }

  public static DefaultLibraryFolderRepository_Factory create(
      Provider<MusicFolderPreferences> folderPreferencesProvider) {
    return new DefaultLibraryFolderRepository_Factory(folderPreferencesProvider);
  }

  public static DefaultLibraryFolderRepository newInstance(
      MusicFolderPreferences folderPreferences) {
    return new DefaultLibraryFolderRepository(folderPreferences);
  }
}
