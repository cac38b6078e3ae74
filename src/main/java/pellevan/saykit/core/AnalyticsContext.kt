package pellevan.saykit.core

import androidx.room.RoomDatabase
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import pellevan.saykit.feature.analytics.database.EventEntity
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.util.throwIfCancel

/** What [AnalyticsStorage] takes from the graph. */
internal interface AppContext {
    val database: RoomDatabase
    val logger: Logger
    val scheduler: AnalyticsScheduler
    val dispatchers: DispatcherProvider
    val serializer: EventSerializer
    val currentDuration: CurrentDuration
    val platform: CrashReporter
    val analytics: Analytics
}

/** What [AnalyticsEventsHandler] takes from the graph. */
internal interface AnalyticsContext {
    val database: RoomDatabase
    val logger: Logger
    val handlerScope: CoroutineScope
    val scope: CoroutineScope
    val storage: AnalyticsStorage
    val analytics: Analytics
    val configuration: AnalyticsConfiguration
    val timeDiffer: TimeDiffer
    val dispatchers: DispatcherProvider
    val currentDuration: CurrentDuration
    val batchSender: BatchSender
    val connectionMonitor: ConnectionMonitor
    val crashReporter: CrashReporter
}

/** The queue of stored events. */
internal interface EventStorage {
    suspend fun init()
    suspend fun addEvent(payload: String)
    suspend fun removeEvents(events: List<Int>): Boolean
}

/** Why the handler was asked to look at the queue; [NewEvent] and [Foreground] sync only once enough events wait. */
internal enum class AnalyticsTrigger { Start, NewEvent, NewPriorityEvent, Timer, Foreground, BatchSent }

/** Events sent in one request: their queue ids, the bytes sent, and how many stored events did not fit. */
internal class EventBatch(
    val events: List<Int>,
    val priorityEvents: List<Int>,
    val remainingCount: Int,
    val payload: String,
)

internal sealed class SendResult

/** The server took the batch. */
internal open class SendSuccess : SendResult()

/** The server took the batch and asks to stop sending for this session. */
internal object RetryableFailure : SendSuccess()

/** The batch did not reach the server; it stays queued. */
internal class SendFailure(val error: Throwable) : SendResult()

/** Holds [AnalyticsStorage.init] until SayKit's start has reached the point where events may be written. */
internal class AnalyticsScheduler {
    private val ready = CompletableDeferred<Unit>()

    fun markReady() {
        ready.complete(Unit)
    }

    suspend fun awaitReady() = ready.await()
}

/** Turns an event's JSON into the bytes the queue keeps. */
internal class EventSerializer {
    fun serialize(payload: String): ByteArray? = payload.takeIf { it.isNotBlank() }?.toByteArray(Charsets.UTF_8)
}

/** The events queue's settings: the remote config's `runtime` part, as SayKit loaded it (stored at start, then each fetch). */
internal class AnalyticsConfiguration {
    val config: AdsData get() = RemoteConfigStorage.config
}

internal class ConnectionState(val isConnected: Boolean)

internal interface ConnectionMonitor {
    val state: StateFlow<ConnectionState>
}

internal interface BatchSender {
    suspend fun send(batch: EventBatch): SendResult
}

internal fun Analytics.log(event: String, message: String?, errorClass: String?) =
    track(event, extra1 = message, extra2 = errorClass)

internal fun Analytics.trackMetric(name: String, eventsCount: Int) = track(name, param1 = eventsCount.toLong())

internal fun Analytics.trackEvent(name: String, text: String?) = track(name, extra1 = text)

internal fun CrashReporter.log(message: String) {
    ServiceLocator.crashlytics.value.firebaseCrashlytics.log(message)
}

internal fun CrashReporter.log(error: Throwable) = report(error)

/** Runs [block]; a failure other than cancellation is logged and reported instead of thrown. */
internal suspend fun AnalyticsEventsHandler.runSafely(block: suspend () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        t.throwIfCancel()
        logger.logError("[AnalyticsEventsHandler] failed", t)
        crashReporter.report(t)
    }
}

internal fun Throwable.isNetworkIssue(): Boolean = this is IOException
