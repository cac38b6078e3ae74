/*
 * Contract for starting one ad load that reports through the given callback and returns the Job
 * running it.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAdLoadCallback
import kotlinx.coroutines.Job

internal interface AdLoader {

    fun load(
        appId: String,
        placeId: String,
        base64: String?,
        sayPromoAdLoadCallback: SayPromoAdLoadCallback,
    ): Job
}
