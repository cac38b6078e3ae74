/*
 * Runs named one-shot timers on the shared scope and emits a timer's name on events once its delay
 * elapses. sync reconciles running timers with a config. It cancels timers that are missing from
 * the config or whose duration is null or not positive. It restarts a timer only when its duration
 * differs from the one recorded in existingDurations. Calling startTimer or stopTimer directly
 * leaves existingDurations unchanged.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LiveUpdateTimers(
    context: AppComponent,
) : LiveUpdateTimerScheduler,
    SessionContext by context {
    /**
     * With default arguments there is no replay or buffer, so emit suspends until subscribers take
     * the name, and a name emitted with no subscribers is lost.
     */
    val events = MutableSharedFlow<String>()
    private val existingTimers = mutableMapOf<String, Job>()
    private val existingDurations = mutableMapOf<String, Duration>()

    fun stopTimer(timer: String) {
        logger.debug("[LiveUpdates][Timer][stop] $timer")
        val job = existingTimers.remove(timer)
        job?.cancel()
    }

    fun startTimer(timer: String, duration: Duration) {
        logger.debug("[LiveUpdates][Timer][start] $timer duration=$duration")
        existingTimers[timer] = scope.launch {
            delay(duration)
            events.emit(timer)
        }
    }

    fun sync(config: LiveUpdateConfig) {
        // Iterate over a copy: stopTimer removes entries from existingTimers.
        for (timer in existingTimers.keys.toList()) {
            if (!config.timers.containsKey(timer)) {
                existingDurations.remove(timer)
                stopTimer(timer)
            }
        }

        for ((timer, duration) in config.timers) {
            if (duration != null && duration > Duration.ZERO) {
                // Example: syncing {"a": 5s} twice leaves the first job alone, so its countdown is
                // not reset, even if it has already fired.
                if (duration == existingDurations[timer])
                    continue
                existingDurations[timer] = duration
                stopTimer(timer)
                startTimer(timer, duration)
                continue
            }
            existingDurations.remove(timer)
            stopTimer(timer)
        }
    }
}
