package pellevan.saykit.core

/** Settings of this device's SayKit set by the game (Debug). */
interface LocalConfig {
    suspend fun setLogsEnabled(enabled: Boolean)
}

/** Switches SayKit's log output ([SayKitLogger.enabled]). */
class LocalConfigImpl(private val logger: Logger) : LocalConfig {
    override suspend fun setLogsEnabled(enabled: Boolean) {
        (logger as SayKitLogger).enabled = enabled
    }
}
