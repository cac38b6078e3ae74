/*
 * Declares a suspending step that converts only the Filled variant of AdDto, together with the
 * request's AdParams, into a SayPromoAd.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoAd
import com.pellevan.saypromo.internal.AdParams
import com.pellevan.saypromo.internal.model.dto.AdDto

internal interface AdLoaderStepMapper {

    suspend fun map(
        adDto: AdDto.Filled,
        adParams: AdParams,
    ): SayPromoAd
}
