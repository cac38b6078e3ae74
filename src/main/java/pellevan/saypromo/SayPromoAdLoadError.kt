package pellevan.saypromo

sealed class SayPromoAdLoadError(val message: String) {
    class IoFile(message: String) : SayPromoAdLoadError(message)
    class IoServer(message: String) : SayPromoAdLoadError(message)
    class NoFill(message: String) : SayPromoAdLoadError(message)
    class NoInternet(message: String) : SayPromoAdLoadError(message)
    class NoSpace(message: String) : SayPromoAdLoadError(message)
    class Parse(message: String) : SayPromoAdLoadError(message)
    class Server(message: String) : SayPromoAdLoadError(message)
    class Timeout(message: String) : SayPromoAdLoadError(message)
    class Unknown(message: String) : SayPromoAdLoadError(message)
}
