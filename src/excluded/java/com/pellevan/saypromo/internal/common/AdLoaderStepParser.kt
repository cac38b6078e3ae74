/*
 * Declares a suspending step that parses a JSON string, together with AdParams, into a SayPromoAd.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAd
import com.pellevan.saypromo.internal.AdParams

internal interface AdLoaderStepParser {

    suspend fun parse(
        adParams: AdParams,
        json: String,
    ): SayPromoAd
}
