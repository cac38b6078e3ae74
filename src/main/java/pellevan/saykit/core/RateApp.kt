package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

interface RateApp {
    suspend fun showReview()

    interface Dependencies {
        val reviewLauncher: ReviewLauncher
        val logger: Logger
        val coroutineScopeLogic: CoroutineScope
        val storage: Storage
        val eventTracker: EventTracker
    }
}
