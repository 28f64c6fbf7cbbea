/*
 * Supplies the app-wide Hilt singleton component with three coroutine dispatchers, each tagged by
 * a qualifier annotation, so injection sites choose IO, Default or Main by annotation rather than
 * referencing Dispatchers themselves.
 */
package com.quabetix.player.di

import com.quabetix.player.core.common.dispatchers.DefaultDispatcher
import com.quabetix.player.core.common.dispatchers.IoDispatcher
import com.quabetix.player.core.common.dispatchers.MainDispatcher
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    @IoDispatcher
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @DefaultDispatcher
    @Provides
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /**
     * Using Dispatchers.Main throws unless a main-thread dispatcher implementation is present at
     * runtime.
     */
    @MainDispatcher
    @Provides
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
