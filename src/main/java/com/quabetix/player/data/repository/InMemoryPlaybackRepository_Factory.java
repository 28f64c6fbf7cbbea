/*
 * Supplies InMemoryPlaybackRepository instances to Dagger through a stateless factory, since the
 * repository takes no dependencies.
 */
package com.quabetix.player.data.repository;

import dagger.internal.Factory;

public final class InMemoryPlaybackRepository_Factory implements Factory<InMemoryPlaybackRepository> {
  @Override
  public InMemoryPlaybackRepository get() {
    return newInstance();
  }

  public static InMemoryPlaybackRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InMemoryPlaybackRepository newInstance() {
    return new InMemoryPlaybackRepository();
  }

  /**
   * The JVM creates INSTANCE when create first touches this class, so one factory is shared, while
   * get still builds a new repository on each call.
   */
  private static final class InstanceHolder {
    static final InMemoryPlaybackRepository_Factory INSTANCE = new InMemoryPlaybackRepository_Factory();
  }
}
