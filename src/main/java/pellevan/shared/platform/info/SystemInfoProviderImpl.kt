package pellevan.shared.platform.info

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import java.util.Locale
import pellevan.shared.platform.DeviceType
import pellevan.shared.util.isTablet

internal class SystemInfoProviderImpl(
    dependencies: SystemInfoProvider.Dependencies,
) : SystemInfoProvider, SystemInfoProvider.Dependencies by dependencies {
    override val androidSdkVersion: Int get() = Build.VERSION.SDK_INT
    override val board: String get() = Build.BOARD.orEmpty()
    override val country: String get() = Locale.getDefault().country
    override val brand: String get() = Build.BRAND.orEmpty()
    override val buildDisplay: String get() = Build.DISPLAY.orEmpty()
    override val osBuildId: String? get() = Build.ID
    override val osBuildType: String get() = Build.TYPE.orEmpty()
    override val deviceDesign: String get() = Build.DEVICE.orEmpty()

    override val deviceName: String
        get() = runCatching { Settings.Global.getString(context.contentResolver, "device_name") }.getOrNull()
            ?.takeIf { it.isNotBlank() } ?: "$manufacturer $model"

    override val hardware: String get() = Build.HARDWARE.orEmpty()

    override val isFireOs: Boolean
        get() = Build.MANUFACTURER.equals("Amazon", ignoreCase = true) ||
            context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")

    override val isDebuggable: Boolean
        get() = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override val isStayOnWhilePluggedIn: Boolean
        get() = runCatching {
            Settings.Global.getInt(context.contentResolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0) != 0
        }.getOrDefault(false)

    override val isTv: Boolean
        get() = (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION

    override val isPc: Boolean get() = context.packageManager.hasSystemFeature("android.hardware.type.pc")
    override val locale: String get() = Locale.getDefault().toLanguageTag()

    override val localeOrLanguage: String
        get() = Locale.getDefault().let { if (it.country.isEmpty()) it.language else "${it.language}_${it.country}" }

    override val manufacturer: String get() = Build.MANUFACTURER.orEmpty()
    override val model: String get() = Build.MODEL.orEmpty()

    override val openGlVersion: String
        get() = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.deviceConfigurationInfo?.glEsVersion.orEmpty()

    override val os: String get() = "Android"
    override val osVersion: String get() = normalizeOsVersion(Build.VERSION.RELEASE.orEmpty())

    override val openRtbDeviceType: OpenRtbDeviceType
        get() = when {
            isTv -> OpenRtbDeviceType.ConnectedTv
            isPc -> OpenRtbDeviceType.PersonalComputer
            deviceType == DeviceType.Tablet -> OpenRtbDeviceType.Tablet
            deviceType == DeviceType.Phone -> OpenRtbDeviceType.Phone
            else -> OpenRtbDeviceType.Unknown
        }

    override val deviceType: DeviceType
        get() = when {
            isTv || isPc -> DeviceType.Other
            context.isTablet() -> DeviceType.Tablet
            else -> DeviceType.Phone
        }

    override val platform: String get() = "android"
    override val product: String get() = Build.PRODUCT.orEmpty()

    override val playStoreInfo: SystemInfoProvider.PlayStoreInfo?
        get() = runCatching {
            val info = context.packageManager.getPackageInfo("com.android.vending", 0)
            SystemInfoProvider.PlayStoreInfo(
                isDisabled = info.applicationInfo?.enabled?.not(),
                version = info.versionName.orEmpty(),
                versionCode = info.longVersionCode,
            )
        }.getOrNull()

    override val webViewInfo: SystemInfoProvider.WebViewInfo
        get() {
            val info = runCatching { WebView.getCurrentWebViewPackage() }.getOrNull()
            return SystemInfoProvider.WebViewInfo(
                packageName = info?.packageName.orEmpty(),
                version = info?.versionName.orEmpty(),
                versionCode = info?.longVersionCode ?: 0L,
            )
        }
}
