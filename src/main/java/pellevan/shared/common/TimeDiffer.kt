package pellevan.shared.common

import kotlin.time.Duration
import pellevan.shared.platform.CurrentDuration

interface TimeDiffer {
    interface Dependencies {
        val currentDuration: CurrentDuration
    }

    /** Time passed since [duration], never negative. */
    fun getDiff(duration: Duration): Duration
}

fun TimeDiffer(dependencies: TimeDiffer.Dependencies): TimeDiffer = TimeDifferImpl(dependencies)
