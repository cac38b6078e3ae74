package pellevan.saykit.core

import android.app.Activity
import android.content.Intent
import android.hardware.SensorManager
import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pellevan.saykit.feature.debug.DebugMenuActivity

/**
 * The debug menu's part of SayKit: opens [DebugMenuActivity] on a triple tap on the game's activity
 * ([TripleTapDetector]) and, while the debug settings are enabled, on a shake of the device ([ShakeDetector]) or a
 * press held still on the activity ([TapDetector]); asks the game for its own debug menu ([openUnityDebugMenuRequest])
 * and keeps the FPS log.
 */
class DebugManagerImpl(@JvmField val dependencies: AppComponent2) : ShakeListener {
    val openUnityDebugMenuRequest = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val fpsLogger: Lazy<FpsLogger> = lazy { FpsLogger() }

    val tapDetector = TripleTapDetector(dependencies)

    val pressDetector = TapDetector(dependencies)

    val shakeDetector = ShakeDetector(this)

    /** What a shake runs: the debug menu on the game's current activity. */
    @JvmField
    var shakeAction: TapAction? = null

    init {
        // Each activity the game attaches gets the triple-tap and press listeners, once; the shake is watched while one is attached.
        val watched = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
        tapDetector.backgroundScope.launch(dependencies.dispatchers.mainDispatcher) {
            tapDetector.activityTracker.activityFlow.collect { activity ->
                if (activity == null) {
                    shakeDetector.stop()
                    return@collect
                }
                shakeAction = TapAction(activity) { openDebugMenu(it) }
                shakeDetector.start(dependencies.context.getSystemService(SensorManager::class.java))
                if (watched.add(activity)) {
                    val callback = ActivityCallback(ActivityRef(activity))
                    callback.action = TapAction(activity) { openDebugMenu(it) }
                    TripleTapDetector.installTouchListener(activity, callback)
                    pressDetector.attachTapListener(activity) {
                        delay(LONG_PRESS_MS)
                        if (dependencies.debugMenu.enabled.value) openDebugMenu(activity)
                    }
                }
            }
        }
    }

    fun openDebugMenu(activity: Activity) {
        activity.startActivity(Intent(activity, DebugMenuActivity::class.java).putExtra("ARG_MODE", ThemeMode.Full.code))
    }

    private companion object {
        const val LONG_PRESS_MS = 3000L
    }
}

/** Who a [ShakeDetector] tells of a shake. */
interface ShakeListener

/** [ShakeDetector]'s window of accelerometer samples: a queue linked through [Sample.next], reusing samples from [pool]. */
class SampleQueue {
    @JvmField var size = 0
    @JvmField var acceleratingCount = 0
    @JvmField var head: Sample? = null
    @JvmField var tail: Sample? = null
    @JvmField val pool = SamplePool()
}

class Sample {
    @JvmField var timestamp = 0L
    @JvmField var accelerating = false
    @JvmField var next: Sample? = null
}

class SamplePool {
    @JvmField var head: Sample? = null
}
