/*
 * Wraps a loaded ad's internal data, which SayPromo.showAd reads.
 */
package com.pellevan.saypromo

import com.pellevan.saypromo.internal.InternalData

public class SayPromoAd(
    internal val internalData: InternalData
)
