/*
 * Supplies RoomFavoritesRepository instances to Dagger, each wrapping the FavoritesDao that the
 * stored provider returns at the time get is called.
 */
package com.quabetix.player.data.repository;

import com.quabetix.player.data.database.dao.FavoritesDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomFavoritesRepository_Factory implements Factory<RoomFavoritesRepository> {
  private final Provider<FavoritesDao> favoritesDaoProvider;

  private RoomFavoritesRepository_Factory(Provider<FavoritesDao> favoritesDaoProvider) {
    this.favoritesDaoProvider = favoritesDaoProvider;
  }

  @Override
  public RoomFavoritesRepository get() {
    // Nothing is cached here, so two get calls give two repositories, and they share a DAO only if
    // the provider returns the same one.
    return newInstance(favoritesDaoProvider.get());
  }

  public static RoomFavoritesRepository_Factory create(
      Provider<FavoritesDao> favoritesDaoProvider) {
    return new RoomFavoritesRepository_Factory(favoritesDaoProvider);
  }

  public static RoomFavoritesRepository newInstance(FavoritesDao favoritesDao) {
    return new RoomFavoritesRepository(favoritesDao);
  }
}
