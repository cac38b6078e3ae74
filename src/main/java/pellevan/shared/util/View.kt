/*
 * Installs a window-insets listener that reduces system bar and display cutout insets to a top
 * height and a bottom height and hands both to the callback. It then asks for insets to be
 * dispatched at once if the view is attached, otherwise it registers InsetsApplyOnAttachListener.
 */
package pellevan.shared.util

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import pellevan.shared.core.InsetsApplyOnAttachListener

fun View.applyWindowInsets(
    callback: (statusBarHeight: Int, navigationHeight: Int) -> Unit,
) {
    fun updateCornerRadius(view: View, insetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
        val displayCutoutInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.displayCutout())

        // A nonzero cutout top replaces the bar inset rather than adding to it: cutout 0 with bars
        // 63 gives 63, and cutout 80 with bars 63 gives 80.
        val statusBarHeight = if (displayCutoutInsets.top > 0) {
            displayCutoutInsets.top
        } else {
            systemBarsInsets.top
        }
        // Takes the larger bottom, so bars 48 with cutout 0 gives 48.
        val navigationHeight = maxOf(systemBarsInsets.bottom, displayCutoutInsets.bottom)

        callback(statusBarHeight, navigationHeight)

        // The insets are returned unchanged, so nothing is consumed here.
        return insetsCompat
    }

    ViewCompat.setOnApplyWindowInsetsListener(this, ::updateCornerRadius)

    // Setting the listener alone starts no dispatch, so an attached view needs an explicit
    // request.
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(InsetsApplyOnAttachListener(this, this))
    }
}
