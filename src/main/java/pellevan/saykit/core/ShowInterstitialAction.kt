/*
 * Calls showInterstitial for the placement with a zero Duration, true and null.
 */
package pellevan.saykit.core

import kotlin.time.Duration

class ShowInterstitialAction(
    val controller: AdManagerFullscreen,
    val placement: String
) {
    suspend fun run() {
        controller.showInterstitial(placement, Duration.ZERO, true, null)
    }
}
