package pellevan.saykit.core

import kotlin.time.Duration

/** When SayKit started (ServiceLocator.init, at the app's start); `trackApplicationLoaded` reports the time since. */
class AppLoadTimerImpl(val dependencies: AppComponent2) {
    val startTime: Duration = dependencies.currentDuration.value
}
