/*
 * Holds the class-name string used as the BindsModule entry's lazy map key, beside a field of the
 * view model type.
 */
package com.quabetix.player.feature.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
