package pellevan.shared.platform.info

import java.util.concurrent.CancellationException
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.security.EmulatorDetector
import pellevan.shared.platform.security.HookDetector
import pellevan.shared.platform.security.RootDetector

interface DeviceInfoCollector {
    interface Dependencies {
        val audioInfoProvider: AudioInfoProvider
        val batteryInfoProvider: BatteryInfoProvider
        val connectionInfoProvider: ConnectionInfoProvider
        val currentDuration: CurrentDuration
        val dateTimeFormatter: DateTimeFormatter
        val emulatorDetector: EmulatorDetector
        val gpuInfoProvider: GpuInfoProvider
        val hookDetector: HookDetector
        val processorInfoProvider: ProcessorInfoProvider
        val ramInfoProvider: RamInfoProvider
        val rootDetector: RootDetector
        val screenInfoProvider: ScreenInfoProvider
        val sensorInfoProvider: SensorInfoProvider
        val storageInfoProvider: StorageInfoProvider
        val systemInfoProvider: SystemInfoProvider
    }

    /** A fresh snapshot; every section falls back to defaults when reading it fails. */
    suspend fun collect(): DeviceInfo
}

internal fun DeviceInfoCollector(dependencies: DeviceInfoCollector.Dependencies): DeviceInfoCollector =
    DeviceSecurityInfoSource(dependencies)

/** Sections of the snapshot beyond the plain providers: integrity, processor, screen, storage. */
internal class DeviceSecurityInfoSource(
    val infoProvider: DeviceInfoCollector.Dependencies,
) : DeviceInfoCollector {
    override suspend fun collect(): DeviceInfo = CollectDeviceInfo(this).collect()

    suspend fun collectIntegrity(): DeviceInfo.Integrity = fallback(DeviceInfo.Integrity(false, false, false)) {
        DeviceInfo.Integrity(
            isRooted = infoProvider.rootDetector.detect(),
            isEmulator = infoProvider.emulatorDetector.detect(),
            isHooked = infoProvider.hookDetector.detect(),
        )
    }

    suspend fun collectProcessor(): ProcessorInfoProvider.ProcessorInfo =
        fallback(ProcessorInfoProvider.ProcessorInfo(0, "", "", 0L)) { infoProvider.processorInfoProvider.info }

    suspend fun collectScreen(): ScreenInfoProvider.ScreenInfo? =
        fallback(null) { infoProvider.screenInfoProvider.info }

    suspend fun collectStorage(): StorageInfoProvider.StorageInfo =
        fallback(StorageInfoProvider.StorageInfo(0L, 0L, 0L, 0L)) { infoProvider.storageInfoProvider.readInfo() }

    private inline fun <T> fallback(default: T, block: () -> T): T = try {
        block()
    } catch (error: Throwable) {
        if (error is CancellationException) {
            throw error
        }
        default
    }
}
