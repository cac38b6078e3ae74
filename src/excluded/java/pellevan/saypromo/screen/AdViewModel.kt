package pellevan.saypromo.screen

import pellevan.saypromo.SayPromoThrowable

internal interface AdViewModel {
    fun init()
    fun onDestroy()
    fun onCloseClick()
    fun onOpenLink()
    fun onClick(id: String, params: Map<*, *>)
    fun onEvent(name: String, requestId: String, auctionId: String, params: Map<*, *>)
    fun onError(web: SayPromoThrowable.Web)
}
