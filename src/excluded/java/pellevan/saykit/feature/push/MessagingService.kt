package pellevan.saykit.feature.push

import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService

import pellevan.saykit.core.BillingManagerImpl
import pellevan.saykit.core.PushTokenSubscriber
import pellevan.saykit.core.ServiceContainer

class MessagingService : FirebaseMessagingService() {
    init {
        // Makes sure the service container is initialized before the service is used.
        ServiceContainer
    }

    override fun onCreate() {
        super.onCreate()
        (ServiceContainer.themeProvider.value as PushTokenSubscriber)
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
            if (token != null) {
                Adjust.setPushToken(
                    token,
                    (ServiceContainer.interstitialCache.value as BillingManagerImpl).host.context
                )
            }
        }

        private fun ignoreError(t: Throwable) {}
    }
}
