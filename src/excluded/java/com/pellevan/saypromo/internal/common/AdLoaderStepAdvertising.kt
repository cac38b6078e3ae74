/*
 * Declares a suspending step that turns AdParams and a non-null base64 string into a SayPromoAd.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAd
import com.pellevan.saypromo.internal.AdParams

internal interface AdLoaderStepAdvertising {

    suspend fun load(
        adParams: AdParams,
        base64: String,
    ): SayPromoAd
}
