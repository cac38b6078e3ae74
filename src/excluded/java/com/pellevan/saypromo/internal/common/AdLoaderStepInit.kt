/*
 * Declares the suspending step that AdLoaderImpl launches to begin a load; base64 may be null
 * here, and the step returns nothing, so its outcome leaves through the callback or other side
 * effects.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAdLoadCallback
import com.pellevan.saypromo.internal.AdParams

internal interface AdLoaderStepInit {

    suspend fun start(
        adParams: AdParams,
        base64: String?,
        sayPromoAdLoadCallback: SayPromoAdLoadCallback,
    )
}
