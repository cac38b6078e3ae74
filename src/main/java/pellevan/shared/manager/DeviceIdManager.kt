package pellevan.shared.manager

import pellevan.shared.common.Md5Generator
import pellevan.shared.platform.SettingsProperty

interface DeviceIdManager {
    interface Dependencies {
        val md5Generator: Md5Generator
        val settingsProperty: SettingsProperty
    }

    /** MD5 of the android id (empty when unavailable), cached for the process. */
    val value: String

    fun setValue(value: String)
}

fun DeviceIdManager(dependencies: DeviceIdManager.Dependencies): DeviceIdManager = DeviceIdManagerImpl(dependencies)

internal val lock = Any()

internal var cachedValue: String? = null
