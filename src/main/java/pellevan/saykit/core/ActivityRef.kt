package pellevan.saykit.core

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity a gesture listener was installed on, held weakly. */
class ActivityRef(activity: Activity) {
    private val ref = WeakReference(activity)

    val activity: Activity? get() = ref.get()
}
