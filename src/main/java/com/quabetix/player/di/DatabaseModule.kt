/*
 * Supplies the app's Room database as one app-wide instance and hands out its DAOs from it. The
 * DAO providers are unscoped and take the shared database as a parameter, so every DAO works on
 * the same database.
 */
package com.quabetix.player.di

import android.content.Context
import androidx.room.Room
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.database.dao.FavoritesDao
import com.quabetix.player.data.database.dao.LibraryDao
import com.quabetix.player.data.database.dao.PlaylistDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /** There are no migrations up to version 6, so an older schema is dropped and rebuilt. */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            .fallbackToDestructiveMigration(true)
            .build()

    @Provides
    fun provideLibraryDao(database: AppDatabase): LibraryDao = database.libraryDao()

    @Provides
    fun providePlaylistDao(database: AppDatabase): PlaylistDao = database.playlistDao()

    @Provides
    fun provideFavoritesDao(database: AppDatabase): FavoritesDao = database.favoritesDao()

    /**
     * Changing this name makes the app open a different file, which starts out with empty tables.
     */
    private const val DATABASE_NAME = "quabetix.db"
}
