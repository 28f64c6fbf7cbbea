/*
 * Supplies RoomLibraryRepository instances to Dagger, each built around the LibraryDao that the
 * stored provider yields when get runs.
 */
package com.quabetix.player.data.repository;

import com.quabetix.player.data.database.dao.LibraryDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomLibraryRepository_Factory implements Factory<RoomLibraryRepository> {
  private final Provider<LibraryDao> libraryDaoProvider;

  private RoomLibraryRepository_Factory(Provider<LibraryDao> libraryDaoProvider) {
    this.libraryDaoProvider = libraryDaoProvider;
  }

  @Override
  public RoomLibraryRepository get() {
    return newInstance(libraryDaoProvider.get());
  }

  public static RoomLibraryRepository_Factory create(Provider<LibraryDao> libraryDaoProvider) {
    return new RoomLibraryRepository_Factory(libraryDaoProvider);
  }

  /**
   * This is static so callers holding a LibraryDao can build the repository without a provider;
   * get delegates here after resolving one.
   */
  public static RoomLibraryRepository newInstance(LibraryDao libraryDao) {
    return new RoomLibraryRepository(libraryDao);
  }
}
