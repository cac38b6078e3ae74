package pellevan.saykit.core

interface AdsUnitProvider {
    val logger: Logger
}
