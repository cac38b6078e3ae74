package pellevan.saykit.core

import android.net.Uri

/** The query parameters of a SayKit deep link. */
class DeepLinkParams(val values: Map<String, String>) {
    operator fun get(name: String): String? = values[name]

    companion object {
        fun from(uri: Uri): DeepLinkParams =
            DeepLinkParams(uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
    }
}

/** A deep link SayKit handles itself: saypay://…, webshop://…?state=login|purchase. */
sealed class DeepLink(val params: DeepLinkParams)

class SayPayDeepLink(params: DeepLinkParams) : DeepLink(params)

class WebShopLoginDeepLink(params: DeepLinkParams) : DeepLink(params)

class WebShopPurchaseDeepLink(params: DeepLinkParams) : DeepLink(params)
