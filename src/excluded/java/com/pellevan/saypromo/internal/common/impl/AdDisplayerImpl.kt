/*
 * Shows an ad by starting a screen activity from the caller's Activity, passing the current
 * display rotation and using the key as the ad id.
 */
package com.pellevan.saypromo.internal.common.impl

import android.app.Activity
import com.pellevan.saypromo.internal.common.AdDisplayer
import com.pellevan.saypromo.internal.screen.createAdScreenActivityIntent

internal class AdDisplayerImpl : AdDisplayer {

    override fun show(
        activity: Activity,
        key: String,
    ) {
        // defaultDisplay is deprecated on newer API levels, hence the suppression; rotation is one
        // of the Surface rotation constants.
        @Suppress("DEPRECATION")
        val screenRotation = activity.windowManager.defaultDisplay.rotation

        val intent = createAdScreenActivityIntent(
            context = activity,
            screenRotation = screenRotation,
            adId = key,
        )
        activity.startActivity(intent)
    }
}
