/*
 * Sends stored analytics events in batches. Triggers bump a counter and call syncEvents, which
 * reads a batch from storage together with the in-memory pending ids and builds a payload on the
 * default dispatcher. It then sends the payload and passes the result to handleBatch or
 * handleFailure. A mutex lets only one sync run at a time, and the initialized and sendingEnabled
 * flags gate both syncing and the timer. initialize must run before any sync or timer can start,
 * and shutdownSender turns sending off and stops the timer.
 */
package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration

internal class AnalyticsEventsHandler(private val context: AnalyticsContext) : MarkerFive, AnalyticsContext by context {
    override val database get() = context.database
    override val logger: Logger get() = context.logger

    /**
     * Flipped once by initialize; getAndSet makes every later initialize call return early.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Cleared by shutdownSender; while false, syncEvents returns early and startTimer does
     * nothing.
     */
    private val sendingEnabled = AtomicBoolean(true)
    /**
     * Counts NewEvent and NewPriorityEvent triggers since the last sync that got past the gates
     * and the lock.
     */
    private val eventCount = AtomicInteger(0)
    /**
     * Used only with tryLock, so an overlapping sync is dropped rather than queued.
     */
    private val syncMutex = Mutex()
    private var timerJob: Job? = null
    /**
     * Holds events whose removal from storage failed; passed to storage.read and emptied by
     * resetStorage.
     */
    private val pendingEvents = ArrayList<Int>()

    init {
        // Launched in handlerScope as soon as the handler is constructed, before initialize is
        // called.
        context.handlerScope.launch { HandlerStartBlock(this@AnalyticsEventsHandler) }
    }

    suspend fun initialize() {
        context.logger.logDebug("[AnalyticsEventsHandler][init]")
        if (initialized.getAndSet(true)) return
        sendingEnabled.set(true)
        runSafely { InitializeBlock(this@AnalyticsEventsHandler) }
        // Runs after both flags are set, because startTimer returns unless initialized and
        // sendingEnabled are both true.
        startTimer()
    }

    suspend fun shutdownSender() {
        // The count is read before sending is disabled, so the metric reports what is still stored
        // at shutdown.
        val eventsCount = context.storage.count()
        context.logger.logDebug("[AnalyticsEventsHandler][shutdownSender] eventsCount=$eventsCount")
        context.analytics.trackMetric("sk_analytics_off", eventsCount = eventsCount)
        sendingEnabled.set(false)
        stopTimer()
    }

    private fun stopTimer() {
        context.logger.logDebug("[AnalyticsEventsHandler][stopTimer]")
        timerJob?.cancel()
        timerJob = null
    }

    suspend fun handleBatch(result: SendSuccess, batch: EventBatch, startedAt: Duration) {
        val events = batch.events + batch.priorityEvents
        val storageAdded = context.storage.removeEvents(events)
        // Events that could not be stored are kept in memory until the next sync
        if (!storageAdded) pendingEvents.addAll(events)
        // The limit is min(batch size × 3, 10000): a batch size of 100 gives 300, and a batch size
        // of 5000 is capped at 10000.
        if (pendingEvents.size >= minOf(context.configuration.config.runtime.analytics_batch_size * 3, 10_000))
            resetStorage()

        // A RetryableFailure result stops sending and the timer instead of sending another batch.
        if (result is RetryableFailure) return shutdownSender()

        // Another batch is treated as ready when storage reports remaining events or when this
        // batch came back exactly full.
        val haveEnoughEvents =
            if (batch.remainingCount > 0) true
            else batch.events.size + batch.priorityEvents.size == context.configuration.config.runtime.analytics_batch_size
        if (haveEnoughEvents) {
            val batchDelta = context.timeDiffer.getDiff(startedAt).inWholeMilliseconds
            // A batch delay of 2.5 s is 2500 ms; with 800 ms already spent since startedAt, it
            // waits 1700 ms, and any negative result becomes 0.
            val batchDelay = (context.configuration.config.runtime.analytics_batch_delay * 1000).roundToInt() - batchDelta
            val delay = batchDelay.coerceAtLeast(0)
            if (delay > 0) delay(delay)
        }

        runSafely { SendBatchBlock(this@AnalyticsEventsHandler, haveEnoughEvents) }
    }

    suspend fun syncEvents(trigger: AnalyticsTrigger) {
        context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] trigger=$trigger")
        if (!initialized.get()) {
            context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Can't perform request before initialization")
            return
        } else if (!sendingEnabled.get()) {
            context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Analytics sending was turned off")
            return
        } else if (!context.connectionMonitor.state.value.isConnected) {
            context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Connection is not available")
            return
        }
        if (!syncMutex.tryLock()) {
            context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Previous sync in progress")
            return
        }

        try {
            // The counter is reset only here, after the gates and the lock pass, so skipped syncs
            // keep accumulating triggers.
            eventCount.set(0)
            val events = context.storage.read(pendingEvents, context.configuration.config.runtime.analytics_batch_size)
            if (events.isEmpty()) {
                context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Events not found")
                return
            }
            // The Long multiplier keeps the kilobytes-to-bytes product from overflowing Int.
            val maxBytes = context.configuration.config.runtime.analytics_batch_max_kbytes * 1024L
            val batch = withContext(context.dispatchers.defaultDispatcher) {
                SendPayloadBlock(
                    this@AnalyticsEventsHandler,
                    events,
                    maxBytes,
                )
            }
            if (batch == null) {
                context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] Batch is null")
                return
            }
            // Captured before send, so the batch delay in handleBatch includes the time the
            // request took.
            val startedAt = context.currentDuration.value
            val result = context.batchSender.send(batch)
            context.logger.logDebug("[AnalyticsEventsHandler][syncEvents] result=$result")
            // Both handlers run while the mutex is still held, so the batch delay also blocks
            // other syncs.
            when (result) {
                is SendSuccess -> handleBatch(result, batch, startedAt)
                is SendFailure -> handleFailure(result)
            }
        } finally {
            // The finally block also unlocks on every early return inside the try.
            syncMutex.unlock()
        }
    }

    suspend fun handleEvents(trigger: AnalyticsTrigger) {
        context.logger.logDebug("[AnalyticsEventsHandler][handleEvents] Received trigger: $trigger, current event count: ${eventCount.get()}")
        when (trigger) {
            AnalyticsTrigger.NewEvent, AnalyticsTrigger.NewPriorityEvent -> eventCount.getAndIncrement()
            else -> {}
        }
        // Triggers with ordinals 1 and 4 sync only once enough events have accumulated
        when (trigger.ordinal) {
            1, 4 -> if (eventCount.get() >= context.configuration.config.runtime.analytics_events_trigger_count) syncEvents(trigger)
            else -> syncEvents(trigger)
        }
    }

    fun handleFailure(failure: SendFailure) {
        logIfNotNetworkIssue(failure.error)
    }

    private fun logIfNotNetworkIssue(t: Throwable) {
        context.logger.logError("[AnalyticsEventsHandler][handleFailure]", t)
        // Every error goes to the logger, but only errors that are not network issues reach the
        // crash reporter.
        if (!t.isNetworkIssue()) with(context.crashReporter) {
            log("[AnalyticsEventsHandler][handleFailure]")
            log(t)
        }
    }

    fun resetStorage() {
        context.database.clearAllTables()
        val message = "[AnalyticsEventsHandler][resetStorage] not removed events count=${pendingEvents.size}"
        context.logger.logDebug(message)
        context.analytics.trackEvent("sk_exception", text = message)
        // Cleared after the message is built, so the reported count is the number of events
        // dropped.
        pendingEvents.clear()
    }

    fun startTimer() {
        // The non-null timerJob check keeps the timer from starting twice; stopTimer nulls the job
        // so the timer can be started again.
        if (!initialized.get() or !sendingEnabled.get() or (timerJob != null)) return
        val interval = context.configuration.config.runtime.analytics_timer_interval
        if (interval <= 0.0) {
            context.logger.logWarning("[AnalyticsEventsHandler][startTimer] invalid timer interval=$interval")
            return
        }
        context.logger.logDebug("[AnalyticsEventsHandler][startTimer] interval=$interval")
        // The timer runs in context.scope, not in the handlerScope used at construction.
        timerJob = context.scope.launch {
            TimerBlock(interval, this@AnalyticsEventsHandler)
        }
    }
}
