/*
 * Events the screen hands to its view model; the activity calls init at creation and onDestroy
 * when it is destroyed.
 */
package pellevan.saypromo.screen

import pellevan.saypromo.SayPromoThrowable

internal interface AdViewModel {
    fun init()
    fun onDestroy()
    fun onCloseClick()
    fun onOpenLink()
    fun onClick(origin: String, params: Map<String, String?>?)
    fun onEvent(event: String, extra: String, origin: String, params: Map<String, String?>?)
    fun onError(web: SayPromoThrowable.Web)
}
