package pellevan.saypromo.common

import pellevan.shared.platform.info.AudioInfoProvider
import pellevan.shared.platform.info.AudioInfoProviderImpl

// Sound settings the ad template asks for; read by the shared audio info provider
internal interface DeviceAudioInfo {
    val volume: Int
    val ringerMode: AudioInfoProvider.RingerMode

    interface Dependencies : AudioInfoProvider.Dependencies
}

internal fun DeviceAudioInfo(dependencies: DeviceAudioInfo.Dependencies): DeviceAudioInfo {
    val provider: AudioInfoProvider = AudioInfoProviderImpl(dependencies)
    return object : DeviceAudioInfo {
        override val volume: Int get() = provider.volume
        override val ringerMode: AudioInfoProvider.RingerMode get() = provider.ringerMode
    }
}
