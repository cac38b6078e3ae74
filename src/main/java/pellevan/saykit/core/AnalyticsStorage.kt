/*
 * Keeps analytics event payloads in a database reached through eventsDao, and reads them back in
 * batches for later removal by id. Payloads given to addEvent before init finishes wait in an
 * in-memory queue, and init replays them once the storage is marked ready. Reads try one batch
 * query first. If that fails, they fetch ids and load each event alone, so one unreadable row does
 * not block the rest. A body too large for one read is rebuilt from chunks. Failures go through
 * reportException to the logger, analytics and platform.
 */
package pellevan.saykit.core

import android.database.sqlite.SQLiteBlobTooBigException
import okio.Buffer
import pellevan.saykit.feature.analytics.database.AnalyticsDatabase
import pellevan.saykit.feature.analytics.database.EventEntity
import pellevan.shared.util.throwIfCancel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.withContext

internal class AnalyticsStorage(
    private val context: AppContext,
) : AppContext by context, EventStorage {
    /**
     * The shared database must be an AnalyticsDatabase, or the cast fails and the storage cannot
     * be built.
     */
    private val eventsDao = (context.database as AnalyticsDatabase).eventsDao()
    private val initialized = AtomicBoolean(false)
    /**
     * Holds the raw payloads passed to addEvent before init; they are replayed in arrival order.
     */
    private val pendingEventIds = ConcurrentLinkedQueue<String>()

    /**
     * Fetches only ids first, then loads each event by id. A failing row is reported and skipped,
     * and a missing one is logged, so the result can hold fewer than count events, or none if the
     * id query fails.
     */
    suspend fun fetchEventsIndividually(count: Int, excludedIds: List<Int>): List<EventEntity> {
        val eventIds = try {
            logger.logDebug(
                "[AnalyticsStorage] Fallback: Fetching event IDs. Count=$count, ExcludedIds=${excludedIds.joinToString(",")}"
            )
            if (excludedIds.isEmpty()) {
                eventsDao.getLatestEventIds(count)
            } else {
                eventsDao.getLatestEventIdsWithExclusions(count, excludedIds)
            }
        } catch (t: Throwable) {
            t.throwIfCancel()
            reportException(
                "[AnalyticsStorage][fetchEventsIndividually] Fallback: Error fetching event IDs. Count=$count, ExcludedIdsCount=${excludedIds.size}",
                t,
            )
            return emptyList()
        }

        if (eventIds.isEmpty()) {
            logger.logDebug("[AnalyticsStorage][fetchEventsIndividually] Fallback: No event IDs found or fetched to process individually.")
            return emptyList()
        }

        val events = ArrayList<EventEntity>()
        logger.logDebug("[AnalyticsStorage] Fallback: Fetching ${eventIds.size} events individually.")
        for (eventId in eventIds) {
            var result = try {
                Result.success(eventsDao.getEventById(eventId))
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                Result.failure(t)
            }

            // A body too large for a single read is fetched again in chunks
            val readError = result.exceptionOrNull()
            if (readError is SQLiteBlobTooBigException) {
                reportException(
                    "[AnalyticsStorage][fetchEventsIndividually] Fallback: Event has a too big body ID=$eventId. Switching to read it in chunks.",
                    readError,
                )
                result = try {
                    Result.success(readTooBigEvent(eventId))
                } catch (e: CancellationException) {
                    throw e
                } catch (t: Throwable) {
                    Result.failure(t)
                }
            }

            val failure = result.exceptionOrNull()
            if (failure != null) {
                reportException(
                    "[AnalyticsStorage][fetchEventsIndividually] Fallback: Error while fetch event with ID=$eventId. Skipping for now",
                    failure,
                )
                continue
            }

            // Failures were handled above, so this only unwraps a success whose value may still be
            // null.
            val entity = result.getOrThrow()
            if (entity != null) {
                events.add(entity)
            } else {
                logger.logWarning("[AnalyticsStorage][fetchEventsIndividually] Fallback: Event with ID $eventId not found.")
            }
        }
        return events
    }

    /**
     * Loads the event without its body, asks for the body size, then appends body slices of at
     * most 1048576 bytes. For example, a size of 2500000 gives slices at offsets 1, 1048577 and
     * 2097153, with lengths 1048576, 1048576 and 402848.
     */
    suspend fun readTooBigEvent(id: Int): EventEntity? {
        logger.logDebug("[AnalyticsStorage] Fallback: Reading too big event. ID=$id")
        // Returns null if the row or its body size cannot be read.
        val noBodyEvent = eventsDao.getNoBodyEvent(id) ?: return null
        val buffer = Buffer()
        val bodySize = eventsDao.getEventBodySize(id) ?: return null
        // Offsets start at 1, and the last slice length is bodySize - offset + 1, so the final
        // byte is included.
        var offset = 1L
        while (offset <= bodySize) {
            val chunkSize = 1048576L.coerceAtMost(bodySize - offset + 1L)
            // A null chunk ends the loop, and the event is built from whatever bytes were already
            // read.
            val chunk = eventsDao.getEventBodyChunk(id, offset, chunkSize) ?: break
            buffer.write(chunk)
            offset += chunk.size
        }
        return EventEntity(noBodyEvent.id, buffer.readByteArray(), noBodyEvent.createdAt)
    }

    override suspend fun init() {
        logger.logDebug("[AnalyticsStorage][init]")
        // Repeated calls return at once after the first run completes.
        if (initialized.get()) {
            return
        }

        scheduler.awaitReady()

        withContext(dispatchers.ioDispatcher) {
        }

        // The flag is set before the replay so that each replayed addEvent inserts into the
        // database rather than queueing the payload again.
        initialized.set(true)

        pendingEventIds.forEach { eventId ->
            addEvent(eventId)
        }
        pendingEventIds.clear()
    }

    override suspend fun addEvent(payload: String) {
        logger.logDebug("[AnalyticsStorage][addEvent] payload=$payload]")

        if (!initialized.get()) {
            pendingEventIds.add(payload)
            return
        }

        // The stored timestamp is the current duration in whole milliseconds. If serialization
        // returns null, the event is dropped with a warning.
        val entity = serializer.serialize(payload)?.let { EventEntity(it, currentDuration.value.inWholeMilliseconds) }
        if (entity == null) {
            logger.logWarning("[AnalyticsStorage][addEvent] Can't create entity for event=$payload")
            return
        }

        withContext(dispatchers.ioDispatcher) {
            eventsDao.insertEvent(entity)
        }
    }

    /**
     * Returns false for an empty list without touching the database. It returns true once the
     * delete completes and false when the delete throws.
     */
    override suspend fun removeEvents(events: List<Int>): Boolean {
        if (events.isEmpty()) {
            logger.logDebug("[AnalyticsStorage][removeEvents] No events to remove")
            return false
        }

        return try {
            withContext(dispatchers.ioDispatcher) {
                eventsDao.deleteEventsById(events)
                true
            }
        } catch (t: Throwable) {
            t.throwIfCancel()
            logger.logError("[AnalyticsStorage][removeEvents] Can't remove events", t)
            platform.log("[AnalyticsStorage][removeEvents] Can't remove events")
            platform.report(t)
            false
        }
    }

    suspend fun count(): Int = withContext(dispatchers.ioDispatcher) { eventsDao.getEventsCount() }

    /** The oldest [count] stored events, leaving out [excludedIds]; read one by one when the batch read fails. */
    suspend fun read(excludedIds: List<Int>, count: Int): List<EventEntity> = withContext(dispatchers.ioDispatcher) {
        try {
            if (excludedIds.isEmpty()) {
                eventsDao.getLatestEvents(count)
            } else {
                eventsDao.getLatestEventsWithExclusions(count, excludedIds)
            }
        } catch (t: Throwable) {
            t.throwIfCancel()
            reportException("[AnalyticsStorage][read] Can't read events. Count=$count", t)
            fetchEventsIndividually(count, excludedIds)
        }
    }

    /**
     * Sends the failure to four places: the logger, an sk_exception analytics event whose
     * errorClass field carries the throwable's message, the platform log, and the platform error
     * report.
     */
    private fun reportException(message: String, throwable: Throwable) {
        logger.logError(message, throwable)
        analytics.log(
            event = "sk_exception",
            message = message,
            errorClass = throwable.message,
        )
        platform.log(message)
        platform.report(throwable)
    }
}
