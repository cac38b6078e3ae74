/*
 * Installs the triple-tap touch listener with the held callback on a non-null activity; a null
 * activity is ignored.
 */
package pellevan.saykit.core

import android.app.Activity

internal class ActivityReadyAction(
    private val owner: TripleTapDetector,
    private val callback: ActivityCallback,
) {
    fun run(activity: Activity?) {
        activity?.let {
            TripleTapDetector.installTouchListener(it, callback)
        }
    }
}
