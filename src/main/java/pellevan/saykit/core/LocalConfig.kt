package pellevan.saykit.core

/** Settings of this device's SayKit set by the game (Debug). */
interface LocalConfig {
    suspend fun overrideTrackLevel(level: Int)

    suspend fun setLogsEnabled(enabled: Boolean)
}

/** Switches SayKit's log output ([SayKitLogger.enabled]) and debug gestures ([SettingsStoreImpl.enabled]); sets the level the game's events carry. */
class LocalConfigImpl(private val logger: Logger, private val storage: Storage) : LocalConfig {
    override suspend fun overrideTrackLevel(level: Int) {
        (storage as StorageImpl).currentLevel = level
    }

    override suspend fun setLogsEnabled(enabled: Boolean) {
        (logger as SayKitLogger).enabled = enabled
        ServiceLocator.debugSettings.value.enabled.value = enabled
    }
}
