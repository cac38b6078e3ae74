package pellevan.saykit.core

import android.content.Context
import android.content.SharedPreferences
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.MutableStateFlow

/** SayKit's counters kept under the keys the game's older SDK used ("SAYKIT_ANALYTIC_LEVEL", ...). */
object LocalPrefs {
    @Volatile
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        if (prefs == null) prefs = context.getSharedPreferences("SayKitPrefs", Context.MODE_PRIVATE)
    }

    private val preferences: SharedPreferences
        get() = prefs ?: ServiceLocator.application.value.getSharedPreferences("SayKitPrefs", Context.MODE_PRIVATE).also { prefs = it }

    @JvmStatic
    fun getInt(key: String): Int = preferences.getInt(key, 0)

    @JvmStatic
    fun setInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}

/** A value kept in [prefs] under [key]; [value] is what was last set. */
class StoredValue<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    private val read: SharedPreferences.(String) -> T,
    private val write: SharedPreferences.Editor.(String, T & Any) -> Unit,
    default: T,
) {
    @Volatile
    var value: T = if (prefs.contains(key)) prefs.read(key) else default
        private set

    fun set(newValue: T) {
        value = newValue
        val editor = prefs.edit()
        if (newValue == null) editor.remove(key) else editor.write(key, newValue)
        editor.apply()
    }
}

interface Storage

/** What SayKit keeps between runs for its analytics: session count, current level and the level timers. */
class StorageImpl(context: Context) : Storage {
    private val prefs = context.getSharedPreferences("saykit_analytics", Context.MODE_PRIVATE)

    val isPremium = MutableStateFlow(prefs.getBoolean("premium", false))
    val sessionCount: Int
    var currentLevel: Int
        get() = LocalPrefs.getInt("SAYKIT_ANALYTIC_LEVEL")
        set(value) = LocalPrefs.setInt("SAYKIT_ANALYTIC_LEVEL", value)

    val levelStartedAt = duration("level_time")
    val levelPausedAt = duration("level_pause_time")
    val levelExtraTag = StoredValue<String?>(prefs, "level_extra_tag", { getString(it, null) }, { k, v -> putString(k, v) }, null)
    val levelExtraStartedAt = duration("level_extra_time")
    val levelExtraPausedAt = duration("level_extra_pause_time")
    val levelStage = StoredValue<Int>(prefs, "level_stage_number", { getInt(it, 0) }, { k, v -> putInt(k, v) }, 0)
    val levelStageStartedAt = duration("level_stage_time")
    val levelStagePausedAt = duration("level_stage_pause_time")
    val levelChunkName = StoredValue<String?>(prefs, "level_chunk_name", { getString(it, null) }, { k, v -> putString(k, v) }, null)
    val levelChunkNumber = StoredValue<Int>(prefs, "level_chunk_number", { getInt(it, 0) }, { k, v -> putInt(k, v) }, 0)
    val levelChunkStartedAt = duration("level_chunk_time")
    val levelChunkPausedAt = duration("level_chunk_pause_time")

    init {
        LocalPrefs.init(context)
        sessionCount = LocalPrefs.getInt("SAYKIT_ANALYTIC_START_COUNT") + 1
        LocalPrefs.setInt("SAYKIT_ANALYTIC_START_COUNT", sessionCount)
    }

    fun markRateAppShown() {
        synchronized(ConsentState.LOCK) { ConsentState.rateAppPopupWasShowed = true }
        ConsentState.notifyDataChanged()
    }

    private fun duration(key: String) =
        StoredValue<Duration?>(prefs, key, { getLong(it, 0L).milliseconds }, { k, v -> putLong(k, v.inWholeMilliseconds) }, null)
}
