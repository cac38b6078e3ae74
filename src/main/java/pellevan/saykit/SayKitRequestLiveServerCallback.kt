package pellevan.saykit

/** Gets the live server's answer, or null when the request failed. */
fun interface SayKitRequestLiveServerCallback {
    fun invoke(response: String?)
}
