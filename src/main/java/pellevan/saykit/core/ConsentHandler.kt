package pellevan.saykit.core

interface ConsentHandler {
    val logger: Logger
}
