package pellevan.saykit.core

/** Analytics of the game's in-app offers. */
class BillingTracker(private val analytics: Analytics) {
    suspend fun trackInAppOffer(place: String?, extra: String?) {
        analytics.track(name = "inapp_offer", extra1 = place, extra2 = extra)
    }
}
