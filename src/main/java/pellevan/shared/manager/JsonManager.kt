package pellevan.shared.manager

import com.google.gson.JsonElement
import pellevan.shared.core.GsonJsonManager
import pellevan.shared.platform.info.DeviceInfo

interface JsonManager {
    interface Dependencies {
        val sharedJsonManager: JsonManager
    }

    fun serializeDeviceInfoToJsonElement(deviceInfo: DeviceInfo): JsonElement
    fun serializeDeviceInfoToString(deviceInfo: DeviceInfo): String
}

fun JsonManager(): JsonManager = GsonJsonManager()
