/*
 * Gives the same string class key for KeyModule's key-set entry for PlaylistDetailViewModel.
 */
package com.quabetix.player.feature.playlists;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlaylistDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.playlists.PlaylistDetailViewModel";
}
