/*
 * Names the BindsModule entry's lazy map key as a class-name string, next to an unassigned field
 * of the view model type.
 */
package com.quabetix.player.feature.hidden;

public final class HiddenSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.hidden.HiddenSongsViewModel";

  static HiddenSongsViewModel keepFieldType;
}
