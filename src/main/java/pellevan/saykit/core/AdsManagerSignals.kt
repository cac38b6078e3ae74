package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableSharedFlow

/** Signals that the ad settings were changed on the debug screen (and are to be stored). */
object AdsManagerSignals {
    val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
