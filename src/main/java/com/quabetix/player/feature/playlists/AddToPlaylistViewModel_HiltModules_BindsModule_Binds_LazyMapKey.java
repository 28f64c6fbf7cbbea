/*
 * Gives the AddToPlaylistViewModel class key as a string for BindsModule's lazy map entry.
 */
package com.quabetix.player.feature.playlists;

public final class AddToPlaylistViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AddToPlaylistViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.playlists.AddToPlaylistViewModel";
}
