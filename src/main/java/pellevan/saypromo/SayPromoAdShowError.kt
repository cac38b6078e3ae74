package pellevan.saypromo

sealed class SayPromoAdShowError(val message: String) {
    class Web(message: String) : SayPromoAdShowError(message)
}
