package pellevan.saykit.core

// SayKit's ads entry (ServiceLocator.adManager): the calls SayKit.kt makes through the interface.
interface AdManager {
    fun showBanner()

    fun hideBanner()

    fun showMediationDebugger()

    fun trackInterstitialOffer(place: String?, extra: String?)

    fun trackRewardedOffer(place: String?, extra: String?, throttle: Boolean)
}
