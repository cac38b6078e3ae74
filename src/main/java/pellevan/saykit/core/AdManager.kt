package pellevan.saykit.core

// SayKit's ads entry (ServiceLocator.adManager): the calls SayKit.kt makes through the interface.
interface AdManager {
    fun showBanner()

    fun hideBanner()

    fun showMediationDebugger()
}
