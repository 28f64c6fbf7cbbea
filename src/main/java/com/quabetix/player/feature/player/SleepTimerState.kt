package com.quabetix.player.feature.player

sealed interface SleepTimerState {
    data object Off : SleepTimerState
    /**
     * The tick loop lowers this by 1000 each second, floored at zero.
     */
    data class Running(val remainingMs: Long) : SleepTimerState
}

/** True while a countdown runs. */
val SleepTimerState.active: Boolean get() = this is SleepTimerState.Running

/** Time left of a running countdown; 0 when [SleepTimerState.Off]. */
val SleepTimerState.remainingMs: Long get() = (this as? SleepTimerState.Running)?.remainingMs ?: 0L
