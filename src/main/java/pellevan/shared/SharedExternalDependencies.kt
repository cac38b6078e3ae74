/*
 * Declares the contract through which callers reach the shared services: app and manifest info,
 * encoding and hashing helpers, id and time sources, advertising and device id managers,
 * permission and settings access, security detectors, and per-area device info providers. Every
 * member is a read-only property, so the implementation decides whether each instance is built
 * eagerly, lazily or shared. SharedDependencies in SharedServiceLocator hands out this interface
 * while keeping the concrete class out of callers' view.
 */
package pellevan.shared

import pellevan.shared.common.AppInfo
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.common.IdGenerator
import pellevan.shared.common.ManifestParameters
import pellevan.shared.common.Md5Generator
import pellevan.shared.common.TimeDiffer
import pellevan.shared.common.UuidGenerator
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.Base64Manager
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.manager.JsonManager
import pellevan.shared.manager.PermissionManager
import pellevan.shared.platform.AdvertisingClient
import pellevan.shared.platform.AppSetIdProvider
import pellevan.shared.platform.CatalogueManager
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.SettingsProperty
import pellevan.shared.platform.info.AudioInfoProvider
import pellevan.shared.platform.info.BatteryInfoProvider
import pellevan.shared.platform.info.ConnectionInfoProvider
import pellevan.shared.platform.info.DeviceInfoCollector
import pellevan.shared.platform.info.GpuInfoProvider
import pellevan.shared.platform.info.ProcessorInfoProvider
import pellevan.shared.platform.info.RamInfoProvider
import pellevan.shared.platform.info.ScreenInfoProvider
import pellevan.shared.platform.info.SensorInfoProvider
import pellevan.shared.platform.info.StorageInfoProvider
import pellevan.shared.platform.info.SystemInfoProvider
import pellevan.shared.platform.security.EmulatorDetector
import pellevan.shared.platform.security.HookDetector
import pellevan.shared.platform.security.RootDetector

/**
 * Callers depend only on these getters, so adding a member here forces every implementation to
 * supply it.
 */
interface SharedExternalDependencies {
    val appInfo: AppInfo
    val manifestParameters: ManifestParameters
    val base64Manager: Base64Manager
    /**
     * advertisingClient loads the raw advertising info, while advertisingIdManager is the separate
     * manager-level entry for the id.
     */
    val advertisingClient: AdvertisingClient
    val advertisingIdManager: AdvertisingIdManager
    val appSetIdProvider: AppSetIdProvider
    val catalogueManager: CatalogueManager
    val currentDateTime: CurrentDateTime
    val currentDuration: CurrentDuration
    val dateTimeFormatter: DateTimeFormatter
    val deviceIdManager: DeviceIdManager
    val deviceInfoCollector: DeviceInfoCollector
    /**
     * The emulator, hook and root detectors are grouped together as the security checks.
     */
    val emulatorDetector: EmulatorDetector
    val hookDetector: HookDetector
    val rootDetector: RootDetector
    val gpuInfoProvider: GpuInfoProvider
    val idGenerator: IdGenerator
    val md5Generator: Md5Generator
    val permissionManager: PermissionManager
    val settingsProperty: SettingsProperty
    val sharedJsonManager: JsonManager
    val timeDiffer: TimeDiffer
    val uuidGenerator: UuidGenerator

    /**
     * Each provider below covers one area of device state and is exposed apart from
     * deviceInfoCollector.
     */
    val batteryInfoProvider: BatteryInfoProvider
    val processorInfoProvider: ProcessorInfoProvider
    val ramInfoProvider: RamInfoProvider
    val screenInfoProvider: ScreenInfoProvider
    val audioInfoProvider: AudioInfoProvider
    val sensorInfoProvider: SensorInfoProvider
    val storageInfoProvider: StorageInfoProvider
    val connectionInfoProvider: ConnectionInfoProvider
    val systemInfoProvider: SystemInfoProvider
}
