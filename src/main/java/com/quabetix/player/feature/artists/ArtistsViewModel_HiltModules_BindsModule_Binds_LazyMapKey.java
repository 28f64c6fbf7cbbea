/*
 * Lazy map key name for BindsModule.binds. The typed field keeps ArtistsViewModel referenced, and
 * the string must follow renames.
 */
package com.quabetix.player.feature.artists;

public final class ArtistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ArtistsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.artists.ArtistsViewModel";
}
