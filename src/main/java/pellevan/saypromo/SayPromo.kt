package pellevan.saypromo

import android.content.Context
import pellevan.saypromo.ad.AdControllerImpl
import pellevan.saypromo.ad.AdControllerState
import pellevan.shared.SharedDependencies
import pellevan.shared.common.AppInfo
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.common.IdGenerator
import pellevan.shared.common.Md5Generator
import pellevan.shared.common.TimeDiffer
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.platform.AdvertisingClient
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.PlatformContext
import pellevan.shared.platform.SettingsProperty
import pellevan.shared.platform.SystemInfo

// SayPromo's entry: creates ads and loads bidding tokens
class SayPromo internal constructor(private val dependencies: SayPromoDependencies) {

    val version: String
        get() = dependencies.sdkVersion.name

    fun createAd(placeId: String, bidResponse: String?): SayPromoAd {
        val state = AdControllerState.Empty(
            resourceId = dependencies.idGenerator.generate(RESOURCE_ID_SIZE),
            placeId = placeId,
            bidResponse = bidResponse,
        )
        return SayPromoAd(AdControllerImpl(state, dependencies.createAdControllerDependencies()))
    }

    fun loadToken(callback: SayPromoTokenCallback) {
        dependencies.tokenLoader.load(callback)
    }

    internal interface Dependencies {
        val advertisingClient: AdvertisingClient
        val advertisingIdManager: AdvertisingIdManager
        val appInfo: AppInfo
        val context: Context
        val currentDateTime: CurrentDateTime
        val currentDuration: CurrentDuration
        val dateTimeFormatter: DateTimeFormatter
        val deviceIdManager: DeviceIdManager
        val idGenerator: IdGenerator
        val md5Generator: Md5Generator
        val settingsProperty: SettingsProperty
        val sharedJsonManager: pellevan.shared.manager.JsonManager
        val systemInfo: SystemInfo
        val timeDiffer: TimeDiffer

        companion object {
            // SayPromo on the shared SDK services of this app
            fun create(context: Context): Dependencies {
                val appContext = context.applicationContext
                val shared = SharedDependencies(appContext)
                val systemInfo = SystemInfo(object : SystemInfo.Dependencies {
                    override val context: PlatformContext = appContext
                })
                return object : Dependencies {
                    override val advertisingClient: AdvertisingClient = shared.advertisingClient
                    override val advertisingIdManager: AdvertisingIdManager = shared.advertisingIdManager
                    override val appInfo: AppInfo = shared.appInfo
                    override val context: Context = appContext
                    override val currentDateTime: CurrentDateTime = shared.currentDateTime
                    override val currentDuration: CurrentDuration = shared.currentDuration
                    override val dateTimeFormatter: DateTimeFormatter = shared.dateTimeFormatter
                    override val deviceIdManager: DeviceIdManager = shared.deviceIdManager
                    override val idGenerator: IdGenerator = shared.idGenerator
                    override val md5Generator: Md5Generator = shared.md5Generator
                    override val settingsProperty: SettingsProperty = shared.settingsProperty
                    override val sharedJsonManager: pellevan.shared.manager.JsonManager = shared.sharedJsonManager
                    override val systemInfo: SystemInfo = systemInfo
                    override val timeDiffer: TimeDiffer = shared.timeDiffer
                }
            }
        }
    }
}

private const val RESOURCE_ID_SIZE = 32
