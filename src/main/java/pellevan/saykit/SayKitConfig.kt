package pellevan.saykit

/** The start settings the game passes to [SayKit.initIfNeeded]. */
data class SayKitConfig @JvmOverloads constructor(
    val disableInterstitial: Boolean = false,
)
