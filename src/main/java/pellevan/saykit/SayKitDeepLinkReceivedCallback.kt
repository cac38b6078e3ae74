package pellevan.saykit

fun interface SayKitDeepLinkReceivedCallback {
    fun invoke(url: String)
}
