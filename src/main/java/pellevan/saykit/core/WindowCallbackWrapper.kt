package pellevan.saykit.core

import android.view.MotionEvent
import android.view.Window

/** A window's callback that shows every touch to [onTouch] before handing it on unchanged. */
class WindowCallbackWrapper(
    private val delegate: Window.Callback,
    private val onTouch: (MotionEvent) -> Unit,
) : Window.Callback by delegate {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        onTouch(event)
        return delegate.dispatchTouchEvent(event)
    }
}
