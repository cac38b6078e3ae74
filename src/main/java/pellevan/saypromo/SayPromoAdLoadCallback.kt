package pellevan.saypromo

interface SayPromoAdLoadCallback {
    fun onSuccess(requestId: String)

    fun onError(error: SayPromoAdLoadError)
}
