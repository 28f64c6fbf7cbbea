/*
 * Gives the same string class key for KeyModule's key-set entry for PlaylistsViewModel.
 */
package com.quabetix.player.feature.playlists;

public final class PlaylistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlaylistsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.playlists.PlaylistsViewModel";
}
