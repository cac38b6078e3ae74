package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

/** What [TripleTapDetector] watches: the game's activity and the scope it follows it in. */
interface TripleTapDependencies {
    val activityTracker: ActivityTracker
    val backgroundScope: CoroutineScope
}
