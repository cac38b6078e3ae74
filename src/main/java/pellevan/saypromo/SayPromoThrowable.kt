package pellevan.saypromo

sealed class SayPromoThrowable(message: String?, cause: Throwable? = null) : Throwable(message, cause) {
    class Web(message: String) : SayPromoThrowable(message)
    class IoFile(message: String?, cause: Throwable? = null) : SayPromoThrowable(message, cause)
    class IoServer(message: String?, cause: Throwable? = null) : SayPromoThrowable(message, cause)
    class NoFill(message: String) : SayPromoThrowable(message)
    class NoInternet(message: String?, cause: Throwable? = null) : SayPromoThrowable(message, cause)
    class NoSpace : SayPromoThrowable {
        constructor(message: String) : super(message)
        constructor(cause: Throwable) : super(cause.message, cause)
    }
    class Parse(message: String, cause: Throwable?) : SayPromoThrowable(message, cause)
    class Server(message: String?, cause: Throwable? = null) : SayPromoThrowable(message, cause)
}
