/*
 * Puts an overlay over the current activity. Both suspend methods wait for an activity from the
 * tracker, then run a delegate block on the main dispatcher. showOverlay starts its block in
 * componentScope and returns at once.
 */
package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Controller for displaying a fullscreen semi-transparent overlay.
 */
internal class AdFullscreenOverlayController(
    delegate: AppComponent2
) : ScreenMarker, TaskComponent by delegate {

    suspend fun attachOverlay() {
        // The wait runs before the dispatcher switch, so only the view work happens on the main
        // thread.
        val activity = awaitActivity(activityTracker.currentActivity)
        withContext(dispatchers.main) {
            showOverlayBlock(activity)
        }
    }

    /**
     * Launches the overlay job in [componentScope]; a failure to launch it is logged.
     */
    fun showOverlay(activity: Activity, x: Int, y: Int) {
        try {
            componentScope.launch {
                overlayShowBlock(activity, x, y)
            }
        } catch (t: Throwable) {
            // Only a failure of launch itself lands here; exceptions inside the launched block go
            // to the scope.
            logger.logErrorMessage("[AdFullscreenOverlayController] Error showing overlay: ${t.message}")
        }
    }

    /** Runs the overlay block for the current activity on the main dispatcher. */
    suspend fun attachOverlayOnMain() {
        val activity = awaitActivity(activityTracker.currentActivity)
        withContext(dispatchers.main) {
            attachOverlayBlock(activity)
        }
    }

    companion object {
        @JvmStatic
        fun createOverlayView(context: Context): View {
            return View(context).apply {
                setBackgroundColor(Color.parseColor("#E6000000"))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Because the view is clickable, it consumes touches, so views beneath it get
                // none.
                isClickable = true
                tag = "AdFullscreenOverlay"
            }
        }
    }
}
