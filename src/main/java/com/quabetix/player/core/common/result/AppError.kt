package com.quabetix.player.core.common.result

/**
 * Error de dominio. Los `data` aportan igualdad por valor.
 */
sealed class AppError(open val message: String) {
    data class NotFound(override val message: String) : AppError(message)
    /**
     * cause takes part in equals, so equal messages with different throwables differ.
     */
    data class Unexpected(override val message: String, val cause: Throwable? = null) : AppError(message)
}
