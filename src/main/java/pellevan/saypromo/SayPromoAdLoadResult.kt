package pellevan.saypromo

sealed class SayPromoAdLoadResult {
    class Ok : SayPromoAdLoadResult()

    sealed class Error : SayPromoAdLoadResult() {
        class AlreadyDestroyed : Error()
        class AlreadyDisplayed : Error()
        class AlreadyLoaded : Error()
        class AlreadyLoading : Error()
    }
}
