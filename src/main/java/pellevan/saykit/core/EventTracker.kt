package pellevan.saykit.core

import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import pellevan.shared.util.trimOrNullIfBlank

interface EventTracker {
    fun send(name: String, value: Int? = null, extra: String? = null)

    fun track(
        name: String?,
        param1: Long = 0L,
        param2: Long = 0L,
        param3: Long = 0L,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    )
}

/**
 * Turns what the game and SayKit report into events: one JSON object each, with the context set by the game
 * (game context, player, realm, experiment device, Firebase UID, external data) and the session and level,
 * queued in [AnalyticsStorage] for [AnalyticsEventsHandler] to send.
 */
class EventTrackerImpl(val dependencies: AppComponent2) : EventTracker {
    override fun send(name: String, value: Int?, extra: String?) {
        track(name, param1 = value?.toLong() ?: 0L, extra1 = extra)
    }

    override fun track(name: String?, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, tag: String?) {
        val eventName = name.trimOrNullIfBlank ?: return
        val context = dependencies.eventContext
        val storage = dependencies.storage as StorageImpl
        val json = JsonObject()
        json.addProperty("event", eventName)
        json.addProperty("time", System.currentTimeMillis())
        json.addProperty("session", storage.sessionCount)
        json.addProperty("level", storage.currentLevel)
        json.addProperty("param1", param1)
        json.addProperty("param2", param2)
        json.addProperty("param3", param3)
        extra1?.let { json.addProperty("extra1", it) }
        extra2?.let { json.addProperty("extra2", it) }
        tag?.let { json.addProperty("tag", it) }
        for (key in CONTEXT_KEYS) {
            context.get(key)?.let { json.addProperty(key, it) }
        }
        if (context.external.isNotEmpty()) {
            json.add("external", JsonObject().apply { context.external.forEach { (k, v) -> addProperty(k, v) } })
        }
        dependencies.logger.logDebug("[EventTracker][track] $json")
        dependencies.coroutineScopeLogic.launch {
            dependencies.analyticsStorage.addEvent(json.toString())
            dependencies.analyticsEventsHandler.handleEvents(AnalyticsTrigger.NewEvent)
        }
    }

    private companion object {
        val CONTEXT_KEYS = listOf("game_context", "player_id", "master_id", "progress_id", "experiment_device_id", "firebase_uid")
    }
}

/** The [Analytics] sink of SayKit's own events: they go the same way as the game's. */
class EventTrackerAnalytics(private val tracker: EventTracker) : Analytics {
    override fun track(name: String, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, tag: String?) {
        tracker.track(name, param1, param2, param3, extra1, extra2, tag)
    }
}
