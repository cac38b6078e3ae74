package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

object ActivityProvider2 {
    /** Waits until the game has a current activity. */
    suspend fun awaitActivity(activityFlow: StateFlow<Activity?>): Activity = activityFlow.filterNotNull().first()
}
