/*
 * Builds one DeviceInfo snapshot by reading each section in turn from the owner's infoProvider and
 * combining the results. Audio, battery, clock, connection, device, GPU, hardware and RAM are each
 * read inside their own try block that substitutes a fixed default section on failure. Integrity,
 * processor, screen and storage come from the owner's own collect methods, and the top-level
 * device type is read directly. Cancellation is always rethrown rather than replaced by defaults.
 */
package pellevan.shared.platform.info

import java.util.concurrent.CancellationException
import pellevan.shared.platform.DeviceType
import pellevan.shared.util.emptyString

// Each section falls back to default values when reading it fails.
internal class CollectDeviceInfo(
    private val owner: DeviceSecurityInfoSource,
) {
    /**
     * Sections are read one after another in the order below. A failure in one section replaces
     * only that section, and any single failing property resets every field of its section; for
     * example, a throwing mnc also discards an already-read carrier.
     */
    suspend fun collect(): DeviceInfo {
        val infoProvider = owner.infoProvider

        // Read once, outside any try, so an exception here is not caught and reaches the caller.
        // The same snapshot feeds both the audio outputs and the device section's
        // headphonesPlugged, so the two agree.
        val outputInfo = infoProvider.audioInfoProvider.outputInfo

        val audio = try {
            DeviceInfo.Audio(
                volume = infoProvider.audioInfoProvider.volumeFractional,
                outputs = outputInfo.outputs,
                speakerActive = outputInfo.isSpeakerActive,
                ringerMode = infoProvider.audioInfoProvider.ringerMode,
                musicActive = infoProvider.audioInfoProvider.isMusicActive,
            )
        } catch (error: Throwable) {
            // Catching Throwable would also catch coroutine cancellation; rethrowing it keeps the
            // enclosing coroutine cancellable instead of returning a default section.
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Audio(
                volume = 0.0F,
                outputs = emptyString(),
                speakerActive = false,
                ringerMode = AudioInfoProvider.RingerMode.Normal,
                musicActive = false,
            )
        }

        val battery = try {
            val batteryInfo = infoProvider.batteryInfoProvider.info
            DeviceInfo.Battery(
                charge = batteryInfo.level,
                status = batteryInfo.status,
                lowPowerMode = batteryInfo.isLowPowerMode,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Battery(
                charge = 0,
                status = emptyString(),
                lowPowerMode = false,
            )
        }

        // Boot time is wall time minus time since boot; for example, a snapshot time of 1,000,000
        // ms and elapsedRealtime of 400,000 ms gives deviceBootTime 600,000 ms.
        val clock = try {
            val clockSnapshot = infoProvider.currentDuration.clockSnapshot
            val elapsedRealtime = infoProvider.currentDuration.elapsedRealtime
            // Uptime is truncated to whole seconds (90.9 s becomes 90), and a zone offset of two
            // hours becomes 120 minutes.
            DeviceInfo.Clock(
                deviceBootTime = (clockSnapshot.time - elapsedRealtime).inWholeMilliseconds,
                elapsedTime = elapsedRealtime.inWholeMilliseconds,
                localTime = infoProvider.dateTimeFormatter.format(clockSnapshot.time),
                timerOffsetSeconds = infoProvider.currentDuration.uptime.inWholeSeconds,
                timeZoneOffsetMinutes = clockSnapshot.timeZoneOffset.inWholeMinutes.toInt(),
                timeZone = clockSnapshot.timeZoneId,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Clock(
                deviceBootTime = 0,
                elapsedTime = 0,
                localTime = emptyString(),
                timerOffsetSeconds = 0,
                timeZoneOffsetMinutes = 0,
                timeZone = emptyString(),
            )
        }

        val connection = try {
            DeviceInfo.Connection(
                carrier = infoProvider.connectionInfoProvider.carrier,
                connectionType = infoProvider.connectionInfoProvider.type,
                openRtbType = infoProvider.connectionInfoProvider.openRtbType,
                isConstrained = infoProvider.connectionInfoProvider.isConstrained,
                isExpensive = infoProvider.connectionInfoProvider.isExpensive,
                httpProxy = infoProvider.connectionInfoProvider.httpProxy,
                mcc = infoProvider.connectionInfoProvider.mcc,
                mnc = infoProvider.connectionInfoProvider.mnc,
                simCountryCode = infoProvider.connectionInfoProvider.simCountryCode,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Connection(
                carrier = emptyString(),
                connectionType = emptyString(),
                openRtbType = OpenRtbConnectionType.Unknown,
                isConstrained = false,
                isExpensive = false,
                httpProxy = emptyString(),
                mcc = emptyString(),
                mnc = emptyString(),
                simCountryCode = emptyString(),
            )
        }

        // webViewInfo is read first, so a failure there discards the whole device section even if
        // the other system properties would succeed.
        val device = try {
            val webViewInfo = infoProvider.systemInfoProvider.webViewInfo
            DeviceInfo.Device(
                model = infoProvider.systemInfoProvider.model,
                os = infoProvider.systemInfoProvider.os,
                headphonesPlugged = outputInfo.headphonesPlugged,
                language = infoProvider.systemInfoProvider.locale,
                geo = infoProvider.systemInfoProvider.country,
                openRtbDeviceType = infoProvider.systemInfoProvider.openRtbDeviceType,
                board = infoProvider.systemInfoProvider.board,
                brand = infoProvider.systemInfoProvider.brand,
                buildDisplay = infoProvider.systemInfoProvider.buildDisplay,
                osBuildId = infoProvider.systemInfoProvider.osBuildId ?: "",
                deviceType = infoProvider.systemInfoProvider.deviceType,
                hardware = infoProvider.systemInfoProvider.hardware,
                manufacturer = infoProvider.systemInfoProvider.manufacturer,
                product = infoProvider.systemInfoProvider.product,
                webViewPackageName = webViewInfo.packageName,
                webViewVersionName = webViewInfo.version,
                webViewVersionCode = webViewInfo.versionCode,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Device(
                model = emptyString(),
                os = emptyString(),
                headphonesPlugged = false,
                language = emptyString(),
                geo = null,
                openRtbDeviceType = OpenRtbDeviceType.Unknown,
                board = emptyString(),
                brand = emptyString(),
                buildDisplay = emptyString(),
                osBuildId = emptyString(),
                deviceType = DeviceType.Other,
                hardware = emptyString(),
                manufacturer = emptyString(),
                product = emptyString(),
                webViewPackageName = emptyString(),
                webViewVersionName = emptyString(),
                webViewVersionCode = 0L,
            )
        }

        // Read directly without a try, unlike the deviceType inside the device section, which
        // falls back to Other; a failure here reaches the caller.
        val deviceType = infoProvider.systemInfoProvider.deviceType

        // Combines the GPU provider with the system provider's OpenGL version, so a failure in
        // either resets all three GPU fields.
        val gpu = try {
            val gpuInfo = infoProvider.gpuInfoProvider.info
            DeviceInfo.Gpu(
                name = gpuInfo.name,
                openGlVersion = infoProvider.systemInfoProvider.openGlVersion,
                vendor = gpuInfo.vendor,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Gpu(
                name = emptyString(),
                openGlVersion = emptyString(),
                vendor = emptyString(),
            )
        }
        val hardware = try {
            DeviceInfo.Hardware(
                manufacturer = infoProvider.systemInfoProvider.manufacturer,
                model = infoProvider.systemInfoProvider.model,
                hasGyroscope = infoProvider.sensorInfoProvider.hasGyroscope,
                hasAccelerometer = infoProvider.sensorInfoProvider.hasAccelerometer,
                hasMagnetometer = infoProvider.sensorInfoProvider.hasMagnetometer,
                deviceDesign = infoProvider.systemInfoProvider.deviceDesign,
                motion = infoProvider.sensorInfoProvider.motion.value,
                tiltAngle = infoProvider.sensorInfoProvider.tiltAngle.value,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Hardware(
                manufacturer = emptyString(),
                model = emptyString(),
                hasGyroscope = false,
                hasAccelerometer = false,
                hasMagnetometer = false,
                deviceDesign = emptyString(),
                motion = null,
                tiltAngle = null,
            )
        }

        // These owner calls sit outside any try here, so an exception they throw reaches the
        // caller of collect.
        val integrity = owner.collectIntegrity()

        val processor = owner.collectProcessor()

        val ram = try {
            val ramInfo = infoProvider.ramInfoProvider.info
            DeviceInfo.Ram(
                totalRam = ramInfo.total,
                freeRam = ramInfo.free,
                lowMemoryState = ramInfo.lowMemory,
                lowMemoryThreshold = ramInfo.threshold,
                trimMemoryLevel = ramInfo.trimMemoryLevel,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            DeviceInfo.Ram(
                totalRam = 0,
                freeRam = 0,
                lowMemoryState = false,
                lowMemoryThreshold = 0,
                trimMemoryLevel = null,
            )
        }

        val screen = owner.collectScreen()

        val storage = owner.collectStorage()

        return DeviceInfo(
            battery = battery,
            connection = connection,
            device = device,
            deviceType = deviceType,
            gpu = gpu,
            audio = audio,
            hardware = hardware,
            integrity = integrity,
            clock = clock,
            processor = processor,
            ram = ram,
            screen = screen,
            storage = storage,
        )
    }
}
