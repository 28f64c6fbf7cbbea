package com.quabetix.player.feature.albums;

/**
 * Holds the string key for the class which will be provided into the map.
 */
public final class AlbumsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AlbumsViewModel keepFieldType;

  /**
   * Must stay equal to AlbumsViewModel's fully qualified name, because the map is keyed by this
   * string.
   */
  public static String lazyClassKeyName = "com.quabetix.player.feature.albums.AlbumsViewModel";
}
