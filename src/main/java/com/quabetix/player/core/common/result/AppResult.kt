package com.quabetix.player.core.common.result

import java.util.concurrent.CancellationException

/**
 * Resultado de una operación: [Success] con el valor obtenido o [Failure] con un [AppError].
 */
sealed interface AppResult<out T> {
    /** Devuelve el valor si es [Success], o `null` en caso contrario. */
    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = (this as? Success<T>)?.value

    companion object {
        /**
         * Equivalente tipado a `runCatching { ... }` que no captura
         * [CancellationException], sino que la vuelve a lanzar.
         */
        inline fun <T> of(block: () -> T): AppResult<T> = try {
            Success(block())
        } catch (t: Throwable) {
            // Rethrown so coroutine cancellation still reaches the caller instead of becoming a
            // Failure.
            if (t is CancellationException) throw t
            // The throwable is kept as cause; a null message gets fixed text.
            Failure(AppError.Unexpected(t.message ?: "Error inesperado", t))
        }
    }

    data class Success<T>(val value: T) : AppResult<T>
    /**
     * Nothing lets Failure fit any AppResult<T>.
     */
    data class Failure(val error: AppError) : AppResult<Nothing>
}
