package pellevan.saypromo

interface SayPromoAdShowCallback {
    fun onDisplayed(requestId: String)

    fun onClick(requestId: String)

    fun onHidden(requestId: String)

    fun onError(error: SayPromoAdShowError, requestId: String)
}
