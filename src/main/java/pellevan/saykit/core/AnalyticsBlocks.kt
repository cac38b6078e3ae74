package pellevan.saykit.core

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pellevan.saykit.feature.analytics.database.EventEntity

// The steps AnalyticsEventsHandler runs in its coroutines.

/** The handler's start: it reads the queue once SayKit lets the storage open. */
internal suspend fun HandlerStartBlock(handler: AnalyticsEventsHandler) {
    handler.initialize()
}

/** Opens the storage (writing the events held in memory until then) and looks at the queue. */
internal suspend fun InitializeBlock(handler: AnalyticsEventsHandler) {
    handler.storage.init()
    handler.handleEvents(AnalyticsTrigger.Start)
}

/** Syncs every [interval] seconds while the timer runs. */
internal suspend fun TimerBlock(interval: Double, handler: AnalyticsEventsHandler) {
    while (true) {
        delay((interval * 1000).toLong())
        handler.handleEvents(AnalyticsTrigger.Timer)
    }
}

/** After a batch went out: sends the next one when more events wait. */
internal fun SendBatchBlock(handler: AnalyticsEventsHandler, haveEnoughEvents: Boolean) {
    if (haveEnoughEvents) {
        handler.handlerScope.launch { handler.syncEvents(AnalyticsTrigger.BatchSent) }
    }
}

/** Builds the request body: the oldest events as one JSON array, at most [maxBytes] (at least one event). */
internal fun SendPayloadBlock(handler: AnalyticsEventsHandler, events: List<EventEntity>, maxBytes: Long): EventBatch? {
    if (events.isEmpty()) return null
    val body = StringBuilder("[")
    val ids = ArrayList<Int>()
    for (event in events) {
        val json = String(event.body, Charsets.UTF_8)
        if (ids.isNotEmpty() && body.length + json.length + 2 > maxBytes) break
        if (ids.isNotEmpty()) body.append(',')
        body.append(json)
        ids.add(event.id)
    }
    body.append(']')
    handler.logger.logDebug("[AnalyticsEventsHandler][SendPayload] events=${ids.size} of ${events.size}")
    return EventBatch(ids, emptyList(), events.size - ids.size, body.toString())
}
