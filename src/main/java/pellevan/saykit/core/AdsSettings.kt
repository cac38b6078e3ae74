/*
 * Groups the ad loader settings, floor payloads and fetch ids for interstitial, rewarded, banner
 * and native ads into one immutable value. It is exposed as AdsSettingsSource2, and every field is
 * nullable.
 */
package pellevan.saykit.core

internal data class AdsSettings(
    val interstitialBaseLoaders: List<*>?,
    val rewardedBaseLoaders: List<*>?,
    val interstitialPreBiddingLoader: LoaderSettings?,
    val rewardedPreBiddingLoader: LoaderSettings?,
    val interstitialPostBiddingLoader: AdSource?,
    val rewardedPostBiddingLoader: AdSource?,
    val interstitialLiteLoader: LiteLoader?,
    val interstitialFloorPayload: String?,
    val rewardedFloorPayload: String?,
    val interstitialFetchIds: List<*>?,
    val rewardedFetchIds: List<*>?,
    val bannerLoaders: List<*>?,
    val nativeLoaders: List<*>?,
    val networkSettings: List<*>?,
) : AdsSettingsSource2
