/*
 * Declares the read-only set of device, build and locale properties plus Play Store and WebView
 * details, with a factory that builds the implementation from a Context. normalizeOsVersion turns
 * numeric dotted versions into a three-part form.
 */
package pellevan.shared.platform.info

import android.content.Context
import pellevan.shared.platform.DeviceType

interface SystemInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val androidSdkVersion: Int
    val board: String
    val country: String
    val brand: String
    val buildDisplay: String
    /**
     * Nullable, unlike the other build fields; CollectDeviceInfo substitutes a value when it is
     * null.
     */
    val osBuildId: String?
    val osBuildType: String
    val deviceDesign: String
    val deviceName: String
    val hardware: String
    val isFireOs: Boolean
    val isDebuggable: Boolean
    val isStayOnWhilePluggedIn: Boolean
    val isTv: Boolean
    val isPc: Boolean
    val locale: String
    val localeOrLanguage: String
    val manufacturer: String
    val model: String
    val openGlVersion: String
    val os: String
    val osVersion: String
    val openRtbDeviceType: OpenRtbDeviceType
    val deviceType: DeviceType
    val platform: String
    val product: String
    val playStoreInfo: PlayStoreInfo?
    val webViewInfo: WebViewInfo

    data class PlayStoreInfo(
        val isDisabled: Boolean?,
        val version: String,
        val versionCode: Long,
    )

    data class WebViewInfo(
        val packageName: String,
        val version: String,
        val versionCode: Long,
    )
}

/**
 * Callers get an instance through this function named like the interface, passing the Context
 * holder.
 */
internal fun SystemInfoProvider(dependencies: SystemInfoProvider.Dependencies): SystemInfoProvider =
    SystemInfoProviderImpl(dependencies)

// Pads a purely numeric dotted version to three parts; anything else is returned unchanged.
fun normalizeOsVersion(release: String): String {
    val parts = release.split(".")
    if (parts.all { it.toIntOrNull() != null }) {
        return (parts + listOf("0", "0")).take(3).joinToString(".")
    }
    // Any part that is not an integer, such as "14 beta", keeps the string as given.
    return release
}
