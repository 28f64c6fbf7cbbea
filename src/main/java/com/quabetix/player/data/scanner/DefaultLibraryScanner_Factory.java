/*
 * Builds DefaultLibraryScanner instances for Dagger by pulling one value from each of seven
 * providers and passing them in a fixed order to the scanner's constructor. create only stores the
 * providers, and get resolves all of them afresh on every call. Whether two scanners share a
 * dependency therefore depends on how each provider is scoped, not on this factory. newInstance
 * skips the providers and is the path for callers that already hold every dependency.
 */
package com.quabetix.player.data.scanner;

import android.content.Context;

import com.quabetix.player.data.database.dao.LibraryDao;
import com.quabetix.player.data.mediastore.AudioDiscoverySource;
import com.quabetix.player.data.metadata.MetadataExtractor;
import com.quabetix.player.data.repository.MusicFolderPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultLibraryScanner_Factory implements Factory<DefaultLibraryScanner> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioDiscoverySource> discoverySourceProvider;

  private final Provider<LibraryDao> libraryDaoProvider;

  private final Provider<MetadataExtractor> metadataExtractorProvider;

  private final Provider<LibraryScanMonitor> scanMonitorProvider;

  private final Provider<MusicFolderPreferences> folderPreferencesProvider;

  /**
   * Supplies the dispatcher passed as the scanner's last constructor argument; which dispatcher
   * arrives depends on the binding behind this provider.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Private, so instances come only through create; it stores the providers without calling any of
   * them.
   */
  private DefaultLibraryScanner_Factory(Provider<Context> contextProvider,
      Provider<AudioDiscoverySource> discoverySourceProvider,
      Provider<LibraryDao> libraryDaoProvider,
      Provider<MetadataExtractor> metadataExtractorProvider,
      Provider<LibraryScanMonitor> scanMonitorProvider,
      Provider<MusicFolderPreferences> folderPreferencesProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.discoverySourceProvider = discoverySourceProvider;
    this.libraryDaoProvider = libraryDaoProvider;
    this.metadataExtractorProvider = metadataExtractorProvider;
    this.scanMonitorProvider = scanMonitorProvider;
    this.folderPreferencesProvider = folderPreferencesProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DefaultLibraryScanner get() {
    // Providers are called here in argument order, context first and dispatcher last, so a
    // provider that throws stops construction before the scanner exists.
    return newInstance(contextProvider.get(), discoverySourceProvider.get(), libraryDaoProvider.get(), metadataExtractorProvider.get(), scanMonitorProvider.get(), folderPreferencesProvider.get(), ioDispatcherProvider.get());
  }

  public static DefaultLibraryScanner_Factory create(Provider<Context> contextProvider,
      Provider<AudioDiscoverySource> discoverySourceProvider,
      Provider<LibraryDao> libraryDaoProvider,
      Provider<MetadataExtractor> metadataExtractorProvider,
      Provider<LibraryScanMonitor> scanMonitorProvider,
      Provider<MusicFolderPreferences> folderPreferencesProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DefaultLibraryScanner_Factory(contextProvider, discoverySourceProvider, libraryDaoProvider, metadataExtractorProvider, scanMonitorProvider, folderPreferencesProvider, ioDispatcherProvider);
  }

  /**
   * The one place that spells out the constructor's parameter order; get relies on it, so a
   * reordered constructor must be matched here.
   */
  public static DefaultLibraryScanner newInstance(Context context,
      AudioDiscoverySource discoverySource, LibraryDao libraryDao,
      MetadataExtractor metadataExtractor, LibraryScanMonitor scanMonitor,
      MusicFolderPreferences folderPreferences, CoroutineDispatcher ioDispatcher) {
    return new DefaultLibraryScanner(context, discoverySource, libraryDao, metadataExtractor, scanMonitor, folderPreferences, ioDispatcher);
  }
}
