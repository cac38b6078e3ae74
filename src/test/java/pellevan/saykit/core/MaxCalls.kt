package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinSdkConfiguration
import java.lang.reflect.Proxy

// What AppLovin MAX hands its listeners: an ad (MaxAd) and the SDK configuration, answered from the given values.
object MaxCalls {
    fun ad(unit: String, network: String = "AppLovin", revenue: Double = 0.01): MaxAd = proxy(
        mapOf("getAdUnitId" to unit, "getNetworkName" to network, "getRevenue" to revenue,
            "getCreativeId" to "cr-1", "getNetworkPlacement" to "np-1"),
    )

    /** The listener the code set on [loader], which MAX calls when its native ad loads. */
    fun nativeListener(loader: MaxNativeAdLoader): MaxNativeAdListener? {
        val impl = MaxNativeAdLoader::class.java.declaredFields.single { !it.type.isPrimitive && it.type.name.contains("Impl") }
            .apply { isAccessible = true }.get(loader)
        return impl.javaClass.declaredFields.single { it.type == MaxNativeAdListener::class.java }
            .apply { isAccessible = true }.get(impl) as MaxNativeAdListener?
    }

    fun config(): AppLovinSdkConfiguration = proxy(mapOf("getCountryCode" to "US"))

    private inline fun <reified T> proxy(values: Map<String, Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> values[m.name] } as T
}
