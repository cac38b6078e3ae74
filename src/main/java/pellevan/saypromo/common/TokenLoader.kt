package pellevan.saypromo.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import pellevan.saypromo.SayPromoTokenCallback
import pellevan.saypromo.util.asFormattedMessage
import pellevan.shared.common.AppInfo
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.Base64Manager
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.util.ignoreErrorCoroutineContext

// Bidding token: what the ad server needs to know of this device, for the mediation's bid request
internal interface TokenLoader {
    fun load(callback: SayPromoTokenCallback)

    interface Dependencies {
        val advertisingIdManager: AdvertisingIdManager
        val apiVersion: ApiVersion
        val appInfo: AppInfo
        val base64Manager: Base64Manager
        val coroutineContexts: CoroutineContexts
        val coroutineScope: CoroutineScope
        val deviceIdManager: DeviceIdManager
        val deviceInfo: DeviceInfo
        val sdkVersion: SdkVersion
    }
}

internal fun TokenLoader(dependencies: TokenLoader.Dependencies): TokenLoader =
    object : TokenLoader, TokenLoader.Dependencies by dependencies {
        override fun load(callback: SayPromoTokenCallback) {
            coroutineScope.launch(coroutineContexts.work + ignoreErrorCoroutineContext) {
                val token = try {
                    val json = JSONObject()
                        .put("api", apiVersion.value)
                        .put("sdk", sdkVersion.name)
                        .put("bundle", appInfo.packageName)
                        .put("app_version", appInfo.version.name)
                        .put("gaid", advertisingIdManager.getOrLoad())
                        .put("device_id", deviceIdManager.value)
                        .put("device_name", deviceInfo.name)
                        .put("os", deviceInfo.os)
                        .put("os_version", deviceInfo.osVersion)
                        .put("locale", deviceInfo.locale)
                        .put("width", deviceInfo.screenWidth)
                        .put("height", deviceInfo.screenHeight)
                    base64Manager.encode(json.toString())
                } catch (e: Throwable) {
                    callback.onError(e.asFormattedMessage)
                    return@launch
                }
                callback.onSuccess(token)
            }
        }
    }
