package pellevan.saykit.core

import android.app.Activity
import android.content.Intent
import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pellevan.saykit.feature.debug.DebugMenuActivity

/**
 * The debug menu's part of SayKit: opens [DebugMenuActivity] on a triple tap on the game's activity
 * ([TripleTapDetector]), asks the game for its own debug menu ([openUnityDebugMenuRequest]) and keeps the FPS log.
 */
class DebugManagerImpl(val dependencies: AppComponent2) {
    val openUnityDebugMenuRequest = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val fpsLogger: Lazy<FpsLogger> = lazy { FpsLogger() }

    val tapDetector = TripleTapDetector(dependencies)

    init {
        // Each activity the game attaches gets the triple-tap listener, once.
        val watched = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
        tapDetector.backgroundScope.launch(dependencies.dispatchers.mainDispatcher) {
            tapDetector.activityTracker.activityFlow.filterNotNull().collect { activity ->
                if (watched.add(activity)) {
                    val callback = ActivityCallback(ActivityRef(activity))
                    callback.action = TapAction(activity) { openDebugMenu(it) }
                    TripleTapDetector.installTouchListener(activity, callback)
                }
            }
        }
    }

    fun openDebugMenu(activity: Activity) {
        activity.startActivity(Intent(activity, DebugMenuActivity::class.java).putExtra("ARG_MODE", ThemeMode.Full.code))
    }
}
