/*
 * Holds the class-name string serving as the KeyModule entry's lazy map key, identical to the
 * BindsModule key.
 */
package com.quabetix.player.feature.player;

public final class PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.player.PlayerViewModel";

  static PlayerViewModel keepFieldType;
}
