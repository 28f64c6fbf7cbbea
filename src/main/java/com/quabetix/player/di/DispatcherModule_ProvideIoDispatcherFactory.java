/*
 * Supplies the CoroutineDispatcher marked with the IoDispatcher qualifier, taken from
 * DispatcherModule and checked for null. Having no dependencies, create returns one shared
 * factory.
 */
package com.quabetix.player.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.quabetix.player.core.common.dispatchers.IoDispatcher")
public final class DispatcherModule_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static DispatcherModule_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.provideIoDispatcher());
  }

  /**
   * The holder class is initialised on first use of INSTANCE, once and thread-safely, so no
   * locking is needed.
   */
  private static final class InstanceHolder {
    static final DispatcherModule_ProvideIoDispatcherFactory INSTANCE = new DispatcherModule_ProvideIoDispatcherFactory();
  }
}
