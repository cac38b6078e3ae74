package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pellevan.shared.platform.CurrentDuration

/**
 * A flag that holds until the time stored in [until]: [active] is true while it lies ahead; when it passes, the
 * stored time is cleared, [active] turns false and [onExpired] is called.
 */
class ExpiringFlag(
    private val until: PreferenceDuration,
    private val now: CurrentDuration,
    scope: CoroutineScope,
    private val onExpired: () -> Unit,
) {
    private val state = MutableStateFlow(false)

    @JvmField
    val active: StateFlow<Boolean> = state

    init {
        val end: Duration? = until.value
        if (end != null) {
            val left = end - now.value
            state.value = left.isPositive()
            scope.launch {
                delay(left)
                state.value = false
                until.setValue(null)
                onExpired()
            }
        }
    }
}
