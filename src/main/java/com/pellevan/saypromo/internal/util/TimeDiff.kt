/*
 * Measures elapsed time from a CurrentDuration clock that can be paused, resumed and reset, with
 * all reads and changes locked on the instance. Time while paused is excluded: started at 10s,
 * paused at 15s (diff 5s), resumed at 20s, a read at 23s gives 5 + 23 - 20 = 8s.
 */
package com.pellevan.saypromo.internal.util

import com.pellevan.saypromo.internal.common.CurrentDuration
import kotlin.time.Duration

internal class TimeDiff(private val currentDuration: CurrentDuration, isPaused: Boolean = false) {

    private var diff: Duration = Duration.ZERO

    /**
     * The running span is measured from startTime; pause folds it into diff.
     */
    private var startTime: Duration = currentDuration.value

    private var isPaused: Boolean = isPaused

    fun getValue() = sync {
        if (isPaused) diff
        else {
            diff + currentDuration.value - startTime
        }
    }

    fun clear() {
        sync {
            // Reset does not change the paused state; if paused, the value stays zero until
            // resume.
            diff = Duration.ZERO
            startTime = currentDuration.value
        }
    }

    fun pause() {
        sync {
            if (isPaused) return@sync

            isPaused = true
            diff = diff + currentDuration.value - startTime
        }
    }

    fun resume() {
        sync {
            if (isPaused.not()) return@sync

            isPaused = false
            startTime = currentDuration.value
        }
    }

    private fun <T> sync(block: () -> T) =
        synchronized(this) {
            block()
        }
}
