/*
 * Supplies RoomPlaylistRepository instances to Dagger from an AppDatabase provider and a
 * PlaylistDao provider. get resolves the database first, then the DAO, and passes both to
 * newInstance, so each call builds a new repository. The two providers are independent here, and
 * nothing in this factory ties the DAO to that same database object.
 */
package com.quabetix.player.data.repository;

import com.quabetix.player.data.database.AppDatabase;
import com.quabetix.player.data.database.dao.PlaylistDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomPlaylistRepository_Factory implements Factory<RoomPlaylistRepository> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private RoomPlaylistRepository_Factory(Provider<AppDatabase> databaseProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    this.databaseProvider = databaseProvider;
    this.playlistDaoProvider = playlistDaoProvider;
  }

  @Override
  public RoomPlaylistRepository get() {
    return newInstance(databaseProvider.get(), playlistDaoProvider.get());
  }

  public static RoomPlaylistRepository_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<PlaylistDao> playlistDaoProvider) {
    return new RoomPlaylistRepository_Factory(databaseProvider, playlistDaoProvider);
  }

  /**
   * Argument order is database first, then DAO, matching the constructor.
   */
  public static RoomPlaylistRepository newInstance(AppDatabase database, PlaylistDao playlistDao) {
    return new RoomPlaylistRepository(database, playlistDao);
  }
}
