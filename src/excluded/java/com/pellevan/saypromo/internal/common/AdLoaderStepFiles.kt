/*
 * Declares a suspending load step that takes AdData together with its AdParams and returns the
 * resulting SayPromoAd.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAd
import com.pellevan.saypromo.internal.AdParams
import com.pellevan.saypromo.internal.model.data.AdData

internal interface AdLoaderStepFiles {

    suspend fun load(
        adData: AdData,
        adParams: AdParams,
    ): SayPromoAd
}
