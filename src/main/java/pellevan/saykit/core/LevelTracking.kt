package pellevan.saykit.core

import android.content.Context
import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

interface PlayingTimer

/** Time the game has been played, summed over all runs; [refresh] adds the time since the last refresh. */
class PlayingTimerImpl(context: Context) : PlayingTimer {
    private val prefs = context.getSharedPreferences("saykit_analytics", Context.MODE_PRIVATE)
    private var lastRefresh = SystemClock.elapsedRealtime()

    var total: Duration = prefs.getLong("playing_time", 0L).milliseconds
        private set

    fun refresh() {
        val now = SystemClock.elapsedRealtime()
        total += (now - lastRefresh).milliseconds
        lastRefresh = now
        prefs.edit().putLong("playing_time", total.inWholeMilliseconds).apply()
    }
}

interface LevelTimer

/** Level, extra and stage times measured in playing time, from the start and pause marks kept in storage. */
class LevelTimerImpl(val dependencies: AppComponent2) : LevelTimer {
    private val storage get() = dependencies.storage as StorageImpl

    fun now(): Duration {
        val playing = dependencies.playingTimer as PlayingTimerImpl
        return synchronized(playing) {
            playing.refresh()
            playing.total
        }
    }

    fun completeLevel(level: Int): Duration =
        if (storage.currentLevel == level) complete(storage.levelStartedAt, storage.levelPausedAt) else Duration.ZERO

    fun completeLevelExtra(tag: String?): Duration =
        if (storage.levelExtraTag.value == tag) complete(storage.levelExtraStartedAt, storage.levelExtraPausedAt) else Duration.ZERO

    fun completeLevelStage(number: Int): Duration =
        if (storage.levelStage.value == number) complete(storage.levelStageStartedAt, storage.levelStagePausedAt) else Duration.ZERO

    fun getPauseDuration(pausedAt: Duration): Duration = getElapsed(pausedAt, now())

    fun getElapsed(startedAt: Duration, now: Duration): Duration = if (now > startedAt) now - startedAt else Duration.ZERO

    internal fun complete(startedAt: StoredValue<Duration?>, pausedAt: StoredValue<Duration?>): Duration {
        val start = startedAt.value ?: return Duration.ZERO
        val end = pausedAt.value ?: now()
        startedAt.set(null)
        pausedAt.set(null)
        return getElapsed(start, end)
    }
}

interface LevelTracker

/** Chunks of a level: started, paused, continued, then completed or failed, timed like levels. */
class LevelTrackerImpl(val dependencies: AppComponent2) : LevelTracker {
    private val storage get() = dependencies.storage as StorageImpl
    private val timer get() = dependencies.levelTimer as LevelTimerImpl

    fun started(name: String?, number: Int, params: String?, tag: String?) {
        storage.levelChunkName.set(name)
        storage.levelChunkNumber.set(number)
        storage.levelChunkStartedAt.set(timer.now())
        storage.levelChunkPausedAt.set(null)
        dependencies.eventTracker.track("chunk_started", param3 = number.toLong(), extra1 = name, extra2 = params, tag = tag)
    }

    fun paused(name: String?, number: Int, params: String?, tag: String?) {
        if (!isCurrent(name, number) || storage.levelChunkPausedAt.value != null) return
        val startedAt = storage.levelChunkStartedAt.value ?: return
        val now = timer.now()
        storage.levelChunkPausedAt.set(now)
        track("chunk_paused", timer.getElapsed(startedAt, now), number, name, params, tag)
    }

    fun continued(name: String?, number: Int, params: String?, tag: String?) {
        if (!isCurrent(name, number)) return
        val startedAt = storage.levelChunkStartedAt.value ?: return
        val pausedAt = storage.levelChunkPausedAt.value ?: return
        val pause = timer.getPauseDuration(pausedAt)
        storage.levelChunkStartedAt.set(startedAt + pause)
        storage.levelChunkPausedAt.set(null)
        track("chunk_continued", pause, number, name, params, tag)
    }

    fun completed(params: String?, tag: String?) = finish("chunk_completed", params, tag)

    fun failed(params: String?, tag: String?) = finish("chunk_failed", params, tag)

    private fun finish(event: String, params: String?, tag: String?) {
        if (storage.levelChunkStartedAt.value == null) return
        val name = storage.levelChunkName.value
        val number = storage.levelChunkNumber.value
        val elapsed = timer.complete(storage.levelChunkStartedAt, storage.levelChunkPausedAt)
        track(event, elapsed, number, name, params, tag)
    }

    private fun isCurrent(name: String?, number: Int) =
        storage.levelChunkName.value == name && storage.levelChunkNumber.value == number

    private fun track(event: String, duration: Duration, number: Int, name: String?, params: String?, tag: String?) {
        dependencies.eventTracker.track(event, duration.inWholeSeconds, 0L, number.toLong(), name, params, tag)
    }
}
