package pellevan.shared.platform.info

import android.content.Context
import android.media.AudioDeviceInfo

interface AudioInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val ringerMode: RingerMode
    val isMusicActive: Boolean
    val volumeFractional: Float
    val volume: Int
    val outputInfo: OutputInfo

    enum class RingerMode(val code: Int, val text: String) {
        Silent(code = 0, text = "silent"),
        Vibrate(code = 1, text = "vibrate"),
        Normal(code = 2, text = "normal"),
    }

    data class OutputInfo(
        val outputs: String,
        val isSpeakerActive: Boolean,
        val headphonesPlugged: Boolean,
    )
}

internal fun AudioInfoProvider(dependencies: AudioInfoProvider.Dependencies): AudioInfoProvider =
    AudioInfoProviderImpl(dependencies)

private val headphoneTypes = setOf(
    AudioDeviceInfo.TYPE_WIRED_HEADSET,
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
    AudioDeviceInfo.TYPE_USB_HEADSET,
    AudioDeviceInfo.TYPE_BLE_HEADSET,
)

private fun outputName(type: Int): String = when (type) {
    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "earpiece"
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "speaker"
    AudioDeviceInfo.TYPE_WIRED_HEADSET -> "wired_headset"
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "wired_headphones"
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "bluetooth_sco"
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "bluetooth_a2dp"
    AudioDeviceInfo.TYPE_HDMI -> "hdmi"
    AudioDeviceInfo.TYPE_USB_DEVICE -> "usb_device"
    AudioDeviceInfo.TYPE_USB_HEADSET -> "usb_headset"
    AudioDeviceInfo.TYPE_BLE_HEADSET -> "ble_headset"
    else -> type.toString()
}

/** Output device types (AudioDeviceInfo.TYPE_*) → names; the speaker counts as active when no headphones take the sound. */
fun resolveOutputInfo(types: List<Int>): AudioInfoProvider.OutputInfo {
    val headphones = types.any { it in headphoneTypes }
    return AudioInfoProvider.OutputInfo(
        outputs = types.distinct().joinToString(",") { outputName(it) },
        isSpeakerActive = !headphones && AudioDeviceInfo.TYPE_BUILTIN_SPEAKER in types,
        headphonesPlugged = headphones,
    )
}
