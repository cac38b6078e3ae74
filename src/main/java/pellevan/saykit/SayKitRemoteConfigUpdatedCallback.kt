package pellevan.saykit

fun interface SayKitRemoteConfigUpdatedCallback {
    fun invoke()
}
