package pellevan.saykit.core

/** Opens the offerwall (SayKit.showOfferwall). */
interface OfferwallManager {
    fun show(placement: String?)

    fun show(placement: String?, noAds: Boolean)

    suspend fun handleDeepLink(uri: android.net.Uri)
}
