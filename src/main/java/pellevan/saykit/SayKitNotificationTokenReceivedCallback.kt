package pellevan.saykit

public fun interface SayKitNotificationTokenReceivedCallback {
    public operator fun invoke(token: String)
}
