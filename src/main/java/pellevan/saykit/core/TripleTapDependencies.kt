package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

/** What [TripleTapDetector] watches: the game's activity and the scope it follows it in. */
interface TripleTapDependencies {
    val activityTracker: ActivityTracker
    val backgroundScope: CoroutineScope
}

/** The scope [TapDetector] runs a press in: the main thread's. */
interface TapDetectorContext {
    val mainScope: CoroutineScope
}

/** A press on the game's activity ([TapDetector]). */
interface TapDetection
