package pellevan.saypromo

interface SayPromoTokenCallback {
    fun onSuccess(token: String)

    fun onError(error: String)
}
