package pellevan.saykit.core

/** Gives the ad manager the debug screens act on. */
interface AdsManagerProvider {
    val adManager: AdManager
}

class AdsManagerProviderImpl(val dependencies: AppComponent2) : AdsManagerProvider {
    override val adManager: AdManager get() = dependencies.adManager
}
