package pellevan.saykit.core

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ActivityTrackerImpl : ActivityTracker {
    private val activity = MutableStateFlow<Activity?>(null)
    private var under: Activity? = null

    override val activityFlow: StateFlow<Activity?> get() = activity

    /** Holds [activity] until it is destroyed. */
    fun <T> attach(activity: T) where T : Activity, T : LifecycleOwner {
        this.activity.value = activity
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                this@ActivityTrackerImpl.activity.compareAndSet(activity, null)
                if (under === activity) under = null
            }
        })
    }

    /** Holds [screen], a SayKit screen opened over the tracked activity, until [detach]; the activity under it comes back then. */
    fun attachScreen(screen: Activity) {
        under = activity.value
        activity.value = screen
    }

    fun detach(screen: Activity) {
        if (activity.compareAndSet(screen, under)) under = null
    }
}
