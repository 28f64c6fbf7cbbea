package com.quabetix.player.feature.albums;

/**
 * Holds the string key for the class which will be provided into the map.
 */
public final class AlbumDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AlbumDetailViewModel keepFieldType;

  /**
   * Must stay equal to AlbumDetailViewModel's fully qualified name, because the map is keyed by
   * this string.
   */
  public static String lazyClassKeyName = "com.quabetix.player.feature.albums.AlbumDetailViewModel";
}
