/*
 * Converts dp values to pixels by multiplying by the display density taken from the context's
 * resources.
 */
package pellevan.shared.util

import android.content.Context

import kotlin.math.roundToInt

fun Float.dpToPx(context: Context): Float {
    return context.resources.displayMetrics.density * this
}

fun Int.dpToPx(context: Context): Int {
    // Rounds to the nearest pixel, so 3 dp at density 2.625 gives 7.875, which becomes 8.
    return (context.resources.displayMetrics.density * this).roundToInt()
}
