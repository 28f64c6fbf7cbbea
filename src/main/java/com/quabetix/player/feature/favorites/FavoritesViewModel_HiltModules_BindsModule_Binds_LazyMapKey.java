/*
 * Lazy map key name for BindsModule.binds. The typed field keeps FavoritesViewModel referenced,
 * and the string must change if that class is moved or renamed.
 */
package com.quabetix.player.feature.favorites;

public final class FavoritesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static FavoritesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.favorites.FavoritesViewModel";
}
