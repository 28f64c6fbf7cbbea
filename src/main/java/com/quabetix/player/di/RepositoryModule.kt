/*
 * Maps each domain or data interface to the class that implements it in the app-wide component, so
 * code that asks for the interface gets that class. Each of the nine bindings is scoped Singleton,
 * so one instance per interface is shared by every injection point for the app's lifetime.
 */
package com.quabetix.player.di

import com.quabetix.player.data.artwork.MediaArtworkColorRepository
import com.quabetix.player.data.mediastore.AudioDiscoverySource
import com.quabetix.player.data.mediastore.MediaStoreSource
import com.quabetix.player.data.metadata.MediaMetadataRetrieverExtractor
import com.quabetix.player.data.metadata.MetadataExtractor
import com.quabetix.player.data.repository.DefaultLibraryFolderRepository
import com.quabetix.player.data.repository.Media3PlaybackRepository
import com.quabetix.player.data.repository.RoomFavoritesRepository
import com.quabetix.player.data.repository.RoomLibraryRepository
import com.quabetix.player.data.repository.RoomPlaylistRepository
import com.quabetix.player.data.scanner.DefaultLibraryScanner
import com.quabetix.player.data.scanner.LibraryScanner
import com.quabetix.player.domain.repository.ArtworkColorRepository
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryFolderRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import com.quabetix.player.domain.repository.PlaylistRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    /**
     * The scope sits on the interface binding. An implementation class without its own scope
     * yields a fresh object when it is requested by its class name rather than through the
     * interface.
     */
    @Binds
    @Singleton
    abstract fun bindPlaybackRepository(impl: Media3PlaybackRepository): PlaybackRepository

    @Binds
    @Singleton
    abstract fun bindLibraryRepository(impl: RoomLibraryRepository): LibraryRepository

    @Binds
    @Singleton
    abstract fun bindFavoritesRepository(impl: RoomFavoritesRepository): FavoritesRepository

    @Binds
    @Singleton
    abstract fun bindPlaylistRepository(impl: RoomPlaylistRepository): PlaylistRepository

    @Binds
    @Singleton
    abstract fun bindLibraryFolderRepository(impl: DefaultLibraryFolderRepository): LibraryFolderRepository

    @Binds
    @Singleton
    abstract fun bindArtworkColorRepository(impl: MediaArtworkColorRepository): ArtworkColorRepository

    /**
     * DefaultLibraryScanner carries no scope of its own, so only requests for LibraryScanner share
     * one instance; the scan worker receives that same scanner on every run.
     */
    @Binds
    @Singleton
    abstract fun bindLibraryScanner(impl: DefaultLibraryScanner): LibraryScanner

    /**
     * The scanner's own dependencies, discovery and tag reading, are bound here too, so the
     * scanner gets one shared instance of each.
     */
    @Binds
    @Singleton
    abstract fun bindAudioDiscoverySource(impl: MediaStoreSource): AudioDiscoverySource

    @Binds
    @Singleton
    abstract fun bindMetadataExtractor(impl: MediaMetadataRetrieverExtractor): MetadataExtractor
}
