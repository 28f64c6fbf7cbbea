/*
 * Supplies PlaylistDao by passing the AppDatabase from its provider to
 * DatabaseModule.providePlaylistDao. Instances come only from create, and the static method serves
 * callers that already hold a database.
 */
package com.quabetix.player.di;

import com.quabetix.player.data.database.AppDatabase;
import com.quabetix.player.data.database.dao.PlaylistDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The scope metadata is empty, so the binding is unscoped and every get() asks the database for
 * the DAO again.
 */
@ScopeMetadata
@QualifierMetadata
public final class DatabaseModule_ProvidePlaylistDaoFactory implements Factory<PlaylistDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvidePlaylistDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PlaylistDao get() {
    return providePlaylistDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePlaylistDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePlaylistDaoFactory(databaseProvider);
  }

  public static PlaylistDao providePlaylistDao(AppDatabase database) {
    // A null DAO becomes an exception here.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistDao(database));
  }
}
