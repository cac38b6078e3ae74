package pellevan.saykit.core

/** The ad formats the debug menu lets run (all by default). */
data class AdsFlags(
    val isBannerEnabled: Boolean = true,
    val isInterstitialEnabled: Boolean = true,
    val isRewardedEnabled: Boolean = true,
)
