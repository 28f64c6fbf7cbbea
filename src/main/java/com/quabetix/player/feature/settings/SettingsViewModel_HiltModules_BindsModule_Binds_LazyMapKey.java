/*
 * Keeps SettingsViewModel's class name as the instance map's lazy key, alongside a field of that
 * type.
 */
package com.quabetix.player.feature.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
