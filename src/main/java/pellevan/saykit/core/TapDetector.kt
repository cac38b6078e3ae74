/*
 * Replaces an activity's window callback with a wrapper that routes touch events through
 * handleTouch, which updates a SwipeState. A first finger going down relaunches onTap on
 * mainScope. A second pointer, movement past the touch slop, lifting the finger or a cancel then
 * cancels it. job holds the single coroutine, so onTap runs only while one still press lasts.
 */
package pellevan.saykit.core

import android.app.Activity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.ViewConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

class TapDetector(
    context: AppComponent2,
) : TapDetection,
    TapDetectorContext by context {
    private var job: Job? = null

    fun attachTapListener(
        activity: Activity,
        onTap: suspend () -> Unit,
    ) {
        // Slop is in pixels for this device's density and becomes the SwipeState threshold for
        // movement on either axis.
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
        val swipeState = SwipeState(touchSlop, { relaunchJob(onTap) }, { cancelJob() })
        val callback = activity.window.callback
        activity.window.callback = WindowCallbackWrapper(callback) { handleTouch(swipeState, it) }
    }

    private fun relaunchJob(onTap: suspend () -> Unit) {
        // Cancelling first keeps at most one onTap running from this detector.
        job?.cancel()
        job = mainScope.launch { onTap() }
    }

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    companion object {
        private fun handleTouch(
            state: SwipeState,
            event: MotionEvent,
        ) {
            when (event.actionMasked) {
                ACTION_DOWN -> {
                    state.swiping = true
                    // startPosition keeps the down x and currentPosition the down y; ACTION_MOVE
                    // measures distance from both.
                    state.startPosition = event.x
                    state.currentPosition = event.y
                    state.onSwipe()
                }
                ACTION_POINTER_DOWN -> if (state.swiping) {
                    state.swiping = false
                    state.onCancel()
                }
                ACTION_MOVE -> {
                    if (state.swiping) {
                        // Example: slop 8, down at (100,200): a move to (109,200) cancels, since 9
                        // > 8, but a move to (108,200) does not.
                        if (
                            abs(event.x - state.startPosition) > state.threshold
                            || abs(event.y - state.currentPosition) > state.threshold
                        )
                            if (state.swiping) {
                                state.swiping = false
                                state.onCancel()
                            }
                    }
                }
                // Lifting the finger also cancels, so an onTap still suspended at release is
                // stopped.
                ACTION_UP,
                ACTION_CANCEL -> {
                    if (state.swiping) {
                        state.swiping = false
                        state.onCancel()
                    }
                }
                else -> {}
            }
        }
    }
}
