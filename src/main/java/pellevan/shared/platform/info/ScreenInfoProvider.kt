/*
 * Declares the contract for reading display properties. An implementation built from a Context
 * exposes a ScreenInfo snapshot, accessibility flags packed in a Long and raw ScreenSize metrics,
 * and accepts an Activity through captureWindowParameters. The nested data classes are plain value
 * holders. The three inset fields in ScreenInfo are nullable, so consumers must handle their
 * absence.
 */
package pellevan.shared.platform.info

import android.app.Activity
import android.content.Context

interface ScreenInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val info: ScreenInfo
    fun getAccessibilityFlags(): Long
    fun getScreenSize(): ScreenSize
    fun captureWindowParameters(activity: Activity)

    data class CornerRadii(
        val bottomLeft: Int,
        val bottomRight: Int,
        val topLeft: Int,
        val topRight: Int
    )

    data class Insets(
        val bottom: Int,
        val left: Int,
        val right: Int,
        val top: Int
    )

    data class ScreenInfo(
        val brightness: Int,
        val cornerRadii: CornerRadii,
        val density: Float,
        val displayCutoutInsets: Insets?,
        val dpi: Int,
        val fontScale: Float,
        val height: Int,
        val heightDp: Int,
        val isDarkMode: Boolean,
        val isHdrCapable: Boolean,
        val navigationBarInsets: Insets?,
        val orientation: ScreenOrientation,
        val sizeInches: Double,
        val statusBarInsets: Insets?,
        val width: Int,
        val widthDp: Int
    )

    /**
     * Carries the single dpi value alongside separate per-axis xdpi and ydpi values.
     */
    data class ScreenSize(
        val density: Float,
        val dpi: Int,
        val height: Int,
        val width: Int,
        val xdpi: Float,
        val ydpi: Float
    )
}
