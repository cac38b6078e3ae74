/*
 * Pairs an ad's internal data with the show callback passed alongside it.
 */
package com.pellevan.saypromo.internal

import com.pellevan.saypromo.SayPromoAdShowCallback

internal class AdScreenData(
    val internalData: InternalData,
    val sayPromoAdShowCallback: SayPromoAdShowCallback,
)
