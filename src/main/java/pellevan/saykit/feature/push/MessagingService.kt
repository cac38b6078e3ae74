/*
 * Registers the device's push token with Adjust and with NotificationTokenHolder. The token can
 * arrive from the locator's pushTokenSubscriber stream, subscribed when the service is created, or
 * from onNewToken.
 */
package pellevan.saykit.feature.push

import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService

import pellevan.saykit.core.NotificationTokenHolder
import pellevan.saykit.core.ServiceLocator

class MessagingService : FirebaseMessagingService() {
    init {
        // Makes sure the service container is initialized before the service is used.
        ServiceLocator
    }

    override fun onCreate() {
        super.onCreate()
        // Initialises the locator with the application before pushTokenSubscriber is read on the
        // next line.
        ServiceLocator.init(application)
        ServiceLocator.pushTokenSubscriber.value
            .subscribe(
                { token: String? -> registerPushToken(token) },
                { t: Throwable -> ignoreError(t) })
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerPushToken(token)
    }

    companion object {
        private fun registerPushToken(token: String?) {
            // A null token, which the subscriber stream may emit, is dropped and nothing is
            // registered.
            if (token != null) {
                Adjust.setPushToken(
                    token,
                    ServiceLocator.application.value
                )
                NotificationTokenHolder.onToken(token)
            }
        }

        private fun ignoreError(t: Throwable) {}
    }
}
