package pellevan.saykit.core

import pellevan.saykit.SayKitNotificationTokenReceivedCallback

/** The last push token received, and the game's callback for new ones. */
object NotificationTokenHolder {
    @Volatile
    var token: String? = null

    @Volatile
    var callback: SayKitNotificationTokenReceivedCallback? = null

    fun onToken(value: String) {
        token = value
        callback?.invoke(value)
    }
}
