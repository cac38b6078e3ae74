package pellevan.saykit.core

class ShowInterstitialAction(
    val controller: AdManagerFullscreen,
    val placement: String
) {
    suspend fun run() {
        (controller.host.getTracker() as TrackerImpl).track(AdFormat3.Interstitial, placement)
    }
}
