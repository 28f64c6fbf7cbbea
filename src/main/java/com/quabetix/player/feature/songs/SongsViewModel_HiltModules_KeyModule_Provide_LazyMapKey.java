/*
 * Keeps SongsViewModel's class name as the key-set entry's lazy key, alongside a field of that
 * type.
 */
package com.quabetix.player.feature.songs;

public final class SongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.songs.SongsViewModel";

  static SongsViewModel keepFieldType;
}
