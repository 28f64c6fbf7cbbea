/*
 * Keeps QueueViewModel's class name as the key-set entry's lazy key, alongside a field of that
 * type.
 */
package com.quabetix.player.feature.queue;

public final class QueueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quabetix.player.feature.queue.QueueViewModel";

  static QueueViewModel keepFieldType;
}
