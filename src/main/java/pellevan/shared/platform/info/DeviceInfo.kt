package pellevan.shared.platform.info

import pellevan.shared.platform.DeviceType

/** Device snapshot sent with ad requests; serialised by [pellevan.shared.core.GsonJsonManager]. */
data class DeviceInfo(
    val battery: Battery,
    val connection: Connection,
    val device: Device,
    val deviceType: DeviceType,
    val gpu: Gpu,
    val audio: Audio,
    val hardware: Hardware,
    val integrity: Integrity,
    val clock: Clock,
    val processor: ProcessorInfoProvider.ProcessorInfo,
    val ram: Ram,
    val screen: ScreenInfoProvider.ScreenInfo?,
    val storage: StorageInfoProvider.StorageInfo,
) {
    data class Audio(
        val volume: Float,
        val outputs: String,
        val speakerActive: Boolean,
        val ringerMode: AudioInfoProvider.RingerMode,
        val musicActive: Boolean,
    )

    data class Battery(
        val charge: Int,
        val status: String,
        val lowPowerMode: Boolean,
    )

    data class Clock(
        val deviceBootTime: Long,
        val elapsedTime: Long,
        val localTime: String,
        val timerOffsetSeconds: Long,
        val timeZoneOffsetMinutes: Int,
        val timeZone: String,
    )

    data class Connection(
        val carrier: String,
        val connectionType: String,
        val openRtbType: OpenRtbConnectionType,
        val isConstrained: Boolean,
        val isExpensive: Boolean,
        val httpProxy: String,
        val mcc: String,
        val mnc: String,
        val simCountryCode: String,
    )

    data class Device(
        val model: String,
        val os: String,
        val headphonesPlugged: Boolean,
        val language: String,
        val geo: String?,
        val openRtbDeviceType: OpenRtbDeviceType,
        val board: String,
        val brand: String,
        val buildDisplay: String,
        val osBuildId: String,
        val deviceType: DeviceType,
        val hardware: String,
        val manufacturer: String,
        val product: String,
        val webViewPackageName: String,
        val webViewVersionName: String,
        val webViewVersionCode: Long,
    )

    data class Gpu(
        val name: String,
        val openGlVersion: String,
        val vendor: String,
    )

    data class Hardware(
        val manufacturer: String,
        val model: String,
        val hasGyroscope: Boolean,
        val hasAccelerometer: Boolean,
        val hasMagnetometer: Boolean,
        val deviceDesign: String,
        val motion: Float?,
        val tiltAngle: Float?,
    )

    data class Integrity(
        val isRooted: Boolean,
        val isEmulator: Boolean,
        val isHooked: Boolean,
    )

    data class Ram(
        val totalRam: Long,
        val freeRam: Long,
        val lowMemoryState: Boolean,
        val lowMemoryThreshold: Long,
        val trimMemoryLevel: Int?,
    )
}
