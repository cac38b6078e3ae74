package pellevan.saykit.core

import android.net.Uri
import kotlinx.coroutines.launch
import pellevan.saykit.SayKitDeepLinkReceivedCallback

interface DeepLinkHandler

/**
 * Hands SayKit deep links to the game's callback; a link that comes before the game set its callback
 * (the launch intent) waits for it.
 */
class DeepLinkHandlerImpl(val dependencies: AppComponent2) : DeepLinkHandler {
    private var pending: String? = null

    var deepLinkReceivedCallback: SayKitDeepLinkReceivedCallback? = null
        @Synchronized set(value) {
            field = value
            val url = pending
            if (value != null && url != null) {
                pending = null
                value.invoke(url)
            }
        }

    /** A link of the game's own (a notification's): to the callback, or held for it. */
    @Synchronized
    fun handle(url: String) {
        val callback = deepLinkReceivedCallback
        if (callback != null) callback.invoke(url) else pending = url
    }

    @Synchronized
    fun handle(uri: Uri?, deepLink: DeepLink) {
        val url = uri?.toString().orEmpty()
        dependencies.logger.logDebug("[DeepLinkHandler][handle] ${deepLink::class.java.simpleName} url=$url")
        val callback = deepLinkReceivedCallback
        if (callback != null) callback.invoke(url) else pending = url
        // the web shop's way back: its results are fetched
        if (deepLink is SayPayDeepLink || deepLink is WebShopPurchaseDeepLink) {
            val billing = ServiceLocator.billingRequestHandler.value as BillingRequestHandlerImpl
            dependencies.coroutineScopeLogic.launch { billing.updateWebShop("deepLink") }
        }
    }
}
