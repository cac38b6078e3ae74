package pellevan.saykit.core

/** Shows and cancels SayKit's local notifications ([NotificationPresenter]). */
interface NotificationApi {
    fun cancelNotification(tag: String)

    fun ensureChannel(onlyIfMissing: Boolean)

    fun showNotification(tag: String, title: String, text: String, icon: String?, deeplink: String?): Boolean
}
