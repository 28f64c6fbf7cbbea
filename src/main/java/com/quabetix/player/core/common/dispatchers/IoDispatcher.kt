/*
 * Qualifier that separates this binding from other bindings of the same type.
 */
package com.quabetix.player.core.common.dispatchers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
