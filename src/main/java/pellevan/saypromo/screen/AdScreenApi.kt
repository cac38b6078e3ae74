/*
 * Receiver for what happens on the ad screen: display, hide, destruction, link opens, clicks,
 * custom events and web errors.
 */
package pellevan.saypromo.screen

import pellevan.saypromo.SayPromoThrowable

internal interface AdScreenApi {
    fun onDisplayed()

    fun onHidden()

    fun onDestroyed()

    fun onOpenLink()

    fun onClick(origin: String, params: Map<String, String?>?)

    fun onEvent(event: String, extra: String, origin: String, params: Map<String, String?>?)

    fun onError(web: SayPromoThrowable.Web)
}
