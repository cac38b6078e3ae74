package pellevan.saypromo

sealed class SayPromoAdShowResult {
    class Ok : SayPromoAdShowResult()

    sealed class Error : SayPromoAdShowResult() {
        class AlreadyDestroyed : Error()
        class AlreadyDisplayed : Error()
        class NotLoadedYet : Error()
    }
}
