package pellevan.shared.util

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Lays the window out into the display cutout on every edge. */
fun alwaysShowCutout(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

@JvmName("alwaysShowCutoutWindow")
fun Window.alwaysShowCutout() = alwaysShowCutout(this)

/** Draws edge to edge with the system bars hidden. */
fun fullscreenSystemUi(window: Window) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.hideSystemUI()
}

@JvmName("fullscreenSystemUiWindow")
fun Window.fullscreenSystemUi() = fullscreenSystemUi(this)

/** Hides status and navigation bars; a swipe shows them for a while. */
fun Window.hideSystemUI() {
    WindowInsetsControllerCompat(this, decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
