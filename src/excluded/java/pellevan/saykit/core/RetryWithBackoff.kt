/*
 * Repeats the owner's single attempt until it succeeds. Before each try it calls prepare and takes
 * a fresh attempt id from the counter, and it sets backingOff after the first failure.
 */
package pellevan.saykit.core

import kotlinx.coroutines.delay
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import pellevan.shared.util.checkIsActive

class RetryWithBackoff(
    private val owner: RetryOwner
) {
    suspend fun retry() {
        var step = 0
        owner.prepare()
        owner.attemptId = owner.counter.incrementAndGet()
        while (!owner.attemptOnce()) {
            owner.backingOff = true
            step++
            if (step > 4) {
                step = 4
            }
            // Waits 2^step seconds with step capped at 4, giving waits of 2, 4, 8, 16, then 16
            // seconds for each later retry.
            val backoff = 2.0.pow(step).toInt().toDuration(DurationUnit.SECONDS)
            delay(backoff)
            checkIsActive()
            owner.prepare()
            owner.attemptId = owner.counter.incrementAndGet()
        }
    }
}
