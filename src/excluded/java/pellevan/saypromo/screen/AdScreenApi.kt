package pellevan.saypromo.screen

import pellevan.saypromo.SayPromoThrowable

internal interface AdScreenApi {
    fun onDisplayed()

    fun onHidden()

    fun onDestroyed()

    fun onOpenLink()

    fun onClick(id: String, params: Map<*, *>)

    fun onEvent(name: String, requestId: String, auctionId: String, params: Map<*, *>)

    fun onError(web: SayPromoThrowable.Web)
}
