/*
 * Builds SettingsViewModel from a theme controller, a folder repository and a scan scheduler, each
 * held as a provider. The create method only stores the providers. Each get call resolves all
 * three and passes them to newInstance, so every get yields a new view model.
 */
package com.quabetix.player.feature.settings;

import com.quabetix.player.data.repository.ThemeController;
import com.quabetix.player.data.scanner.LibraryScanScheduler;
import com.quabetix.player.domain.repository.LibraryFolderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<ThemeController> themeControllerProvider;

  private final Provider<LibraryFolderRepository> folderRepositoryProvider;

  private final Provider<LibraryScanScheduler> scanSchedulerProvider;

  /**
   * The constructor is private, so instances come only through create. It resolves nothing, which
   * leaves dependency lookup until get is called.
   */
  private SettingsViewModel_Factory(Provider<ThemeController> themeControllerProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider) {
    this.themeControllerProvider = themeControllerProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are read in field order: theme, folders, then scheduler. Whether the values are
    // shared or fresh depends on how each provider is scoped.
    return newInstance(themeControllerProvider.get(), folderRepositoryProvider.get(), scanSchedulerProvider.get());
  }

  /**
   * Wraps the providers as given and performs no checks on them.
   */
  public static SettingsViewModel_Factory create(
      Provider<ThemeController> themeControllerProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider) {
    return new SettingsViewModel_Factory(themeControllerProvider, folderRepositoryProvider, scanSchedulerProvider);
  }

  /**
   * Static, so a caller that already holds the three dependencies can construct the view model
   * directly without providers.
   */
  public static SettingsViewModel newInstance(ThemeController themeController,
      LibraryFolderRepository folderRepository, LibraryScanScheduler scanScheduler) {
    return new SettingsViewModel(themeController, folderRepository, scanScheduler);
  }
}
