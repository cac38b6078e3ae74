package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * SayKit's debug tools: the game's request to open Unity's debug menu, and the FPS logger, created when a debug
 * screen first asks for it (until then the game's FPS reports are dropped).
 */
class DebugManagerImpl {
    val openUnityDebugMenuRequest: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)

    val fpsLogger: Lazy<FpsLogger> = lazy { FpsLogger() }
}

/** The FPS values the game reports ([log]), kept as [FpsSample]s for the debug screen. */
class FpsLogger {
    private val all = MutableStateFlow<List<FpsSample>>(emptyList())
    val samples: StateFlow<List<FpsSample>> get() = all

    fun log(value: String?) {
        val fps = value?.trim()?.toFloatOrNull() ?: return
        all.value = (all.value + FpsSample(fps.toInt())).takeLast(MAX_SAMPLES)
    }

    private companion object {
        const val MAX_SAMPLES = 600
    }
}

/** Settings of this device's SayKit set by the game (Debug). */
interface LocalConfig {
    suspend fun overrideTrackLevel(level: Int)

    suspend fun setLogsEnabled(enabled: Boolean)
}

/** Switches SayKit's log output ([SayKitLogger.enabled]); sets the level the game's events carry. */
class LocalConfigImpl(private val logger: Logger, private val storage: Storage) : LocalConfig {
    override suspend fun overrideTrackLevel(level: Int) {
        (storage as StorageImpl).currentLevel = level
    }

    override suspend fun setLogsEnabled(enabled: Boolean) {
        (logger as SayKitLogger).enabled = enabled
    }
}
