package pellevan.saypromo.manager

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import pellevan.saypromo.common.ApiVersion
import pellevan.saypromo.common.DeviceInfo
import pellevan.saypromo.common.SdkVersion
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.util.addQuery
import pellevan.shared.common.AppInfo
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.DeviceIdManager

internal interface UrlManager {
    suspend fun getRequest(placeId: String): HttpUrl

    fun getDebug(data: AdParamsData, event: String, message: String?, value: Long?, size: Long?): HttpUrl

    interface Dependencies {
        val advertisingIdManager: AdvertisingIdManager
        val apiVersion: ApiVersion
        val appInfo: AppInfo
        val deviceIdManager: DeviceIdManager
        val deviceInfo: DeviceInfo
        val sdkVersion: SdkVersion
    }
}

// The ad server. A build or test run may point it elsewhere (e.g. a local stand-in) through this setting.
object SayPromoServer {
    const val HOST = "adserver.example"

    @JvmStatic
    @Volatile
    var baseUrl: String = "https://$HOST/"
}

internal fun UrlManager(dependencies: UrlManager.Dependencies): UrlManager =
    object : UrlManager, UrlManager.Dependencies by dependencies {
        override suspend fun getRequest(placeId: String): HttpUrl =
            SayPromoServer.baseUrl.toHttpUrl().newBuilder()
                .addPathSegments("v${apiVersion.value}/ad")
                .addQuery("place_id", placeId)
                .addQuery("sdk", sdkVersion.name)
                .addQuery("sdk_code", sdkVersion.code)
                .addQuery("bundle", appInfo.packageName)
                .addQuery("app_version", appInfo.version.name)
                .addQuery("gaid", advertisingIdManager.getOrLoad())
                .addQuery("device_id", deviceIdManager.value)
                .addQuery("device_name", deviceInfo.name)
                .addQuery("os", deviceInfo.os)
                .addQuery("os_version", deviceInfo.osVersion)
                .addQuery("api_level", deviceInfo.apiLevel)
                .addQuery("locale", deviceInfo.locale)
                .addQuery("width", deviceInfo.screenWidth)
                .addQuery("height", deviceInfo.screenHeight)
                .build()

        override fun getDebug(data: AdParamsData, event: String, message: String?, value: Long?, size: Long?): HttpUrl =
            SayPromoServer.baseUrl.toHttpUrl().newBuilder()
                .addPathSegments("v${apiVersion.value}/debug")
                .addQuery("event", event)
                .addQuery("place_id", data.placeId)
                .addQuery("resource_id", data.resourceId)
                .addQuery("message", message)
                .addQuery("value", value)
                .addQuery("size", size)
                .addQuery("sdk", sdkVersion.name)
                .build()
    }
