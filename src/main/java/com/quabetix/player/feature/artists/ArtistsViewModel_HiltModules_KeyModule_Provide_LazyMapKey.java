/*
 * Lazy map key name for KeyModule.provide. The typed field keeps ArtistsViewModel referenced, and
 * the string must follow renames.
 */
package com.quabetix.player.feature.artists;

public final class ArtistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ArtistsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.artists.ArtistsViewModel";
}
