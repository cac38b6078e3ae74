package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/** Knows the game's current activity. */
interface ActivityTracker {
    val activityFlow: StateFlow<Activity?>
}
