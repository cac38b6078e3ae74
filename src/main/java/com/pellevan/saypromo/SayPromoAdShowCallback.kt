/*
 * Gets display events for a shown ad: shown, failed, clicked and hidden.
 */
package com.pellevan.saypromo

public interface SayPromoAdShowCallback {

    public fun onDisplayed()

    public fun onError(sayPromoThrowable: SayPromoThrowable.Display)

    public fun onClick()

    public fun onHidden()
}
