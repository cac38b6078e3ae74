/*
 * Gets either a loaded SayPromoAd or a load error.
 */
package com.pellevan.saypromo

public interface SayPromoAdLoadCallback {

    public fun onSuccess(sayPromoAd: SayPromoAd)

    public fun onError(sayPromoThrowable: SayPromoThrowable.Load)
}
