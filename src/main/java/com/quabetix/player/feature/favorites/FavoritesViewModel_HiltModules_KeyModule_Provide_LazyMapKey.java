/*
 * Lazy map key name for KeyModule.provide. The typed field keeps FavoritesViewModel referenced,
 * and the string must change if that class is moved or renamed.
 */
package com.quabetix.player.feature.favorites;

public final class FavoritesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FavoritesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quabetix.player.feature.favorites.FavoritesViewModel";
}
