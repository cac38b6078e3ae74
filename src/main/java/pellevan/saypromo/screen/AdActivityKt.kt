/*
 * Picks which of the four orientation-specific ad activities to launch from the current display
 * rotation, so the ad opens matching how the device is held.
 */
package pellevan.saypromo.screen

import android.app.Activity
import android.content.Intent
import android.view.Surface
import pellevan.saypromo.activity.SayPromoAdActivityLandscape
import pellevan.saypromo.activity.SayPromoAdActivityLandscapeReverse
import pellevan.saypromo.activity.SayPromoAdActivityPortrait
import pellevan.saypromo.activity.SayPromoAdActivityPortraitReverse

internal fun Activity.createAdActivityIntent(): Intent {
    return Intent(this, getClass(windowManager.defaultDisplay.rotation))
}

private fun getClass(rotation: Int): Class<*> {
    // For example, ROTATION_270 maps to the reverse landscape activity, while ROTATION_0 and any
    // other value fall back to portrait.
    return when (rotation) {
        Surface.ROTATION_90 -> SayPromoAdActivityLandscape::class.java
        Surface.ROTATION_180 -> SayPromoAdActivityPortraitReverse::class.java
        Surface.ROTATION_270 -> SayPromoAdActivityLandscapeReverse::class.java
        else -> SayPromoAdActivityPortrait::class.java
    }
}
