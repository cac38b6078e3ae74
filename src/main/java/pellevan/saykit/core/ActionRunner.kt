package pellevan.saykit.core

import android.app.Activity

/** Runs a gesture's action for the activity it was made on. */
object ActionRunner {
    @JvmStatic
    fun run(owner: Activity, callback: (Activity) -> Unit) {
        callback(owner)
    }
}
