package com.quabetix.player.feature.player

sealed interface SleepTimerState {
    data object Off : SleepTimerState
    /**
     * The tick loop lowers this by 1000 each second, floored at zero.
     */
    data class Running(val remainingMs: Long) : SleepTimerState
}
