/*
 * Declares the Room queries that store, page through and trim queued event bodies in EVENTS. Reads
 * sort by created in ascending order, so the queries with a limit return the oldest rows first.
 * The WithExclusions variants skip ids a caller has already taken, so it can page forward without
 * deleting rows. A body can be read in pieces: length(body) gives its size and SUBSTR, which
 * counts from 1, gives a slice. For example, a 10-byte body read with position 1 and length 4,
 * then 5, then 9, yields 4, 4 and 2 bytes.
 */
package pellevan.saykit.feature.analytics.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import pellevan.saykit.core.EventHeader

@Dao
internal interface EventsDao {

    /**
     * With REPLACE, an entity whose id already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(body: EventEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(eventEntities: List<EventEntity>)

    @Delete
    suspend fun deleteEvents(entities: List<EventEntity>): Int

    /**
     * Returns the number of rows removed; ids with no matching row are ignored.
     */
    @Query("DELETE FROM EVENTS WHERE id IN(:eventIds)")
    suspend fun deleteEventsById(eventIds: List<Int>): Int

    /**
     * Keeps only the keepLastN rows with the newest created values. With 10 rows and keepLastN 3,
     * seven rows are deleted. With 0, the subquery is empty and every row goes; a negative value
     * means no limit in SQLite, so nothing is deleted.
     */
    @Query(
        "DELETE FROM EVENTS WHERE ID NOT IN " +
            "(select ID from EVENTS ORDER BY created desc limit :keepLastN)"
    )
    suspend fun deleteEventsExceptNewest(keepLastN: Int): Int

    /**
     * Returns null when no row has that id; the body is left unread.
     */
    @Query("select id, created from events where id =:eventId")
    suspend fun getNoBodyEvent(eventId: Int): EventHeader?

    @Query("SELECT SUBSTR(body, :position, :length) FROM EVENTS WHERE ID = :eventId")
    suspend fun getEventBodyChunk(eventId: Int, position: Long, length: Long): ByteArray?

    @Query("SELECT length(body) from EVENTS where id=:eventId")
    suspend fun getEventBodySize(eventId: Int): Long?

    @Query("SELECT * FROM EVENTS where ID=:eventId")
    suspend fun getEventById(eventId: Int): EventEntity?

    @Query("SELECT * FROM EVENTS ORDER BY created LIMIT :limit")
    suspend fun getLatestEvents(limit: Int): List<EventEntity>

    @Query("SELECT ID FROM EVENTS ORDER BY created LIMIT :limit")
    suspend fun getLatestEventIds(limit: Int): List<Int>

    /**
     * When ids is empty, NOT IN matches every row, so this returns the same rows as
     * getLatestEvents.
     */
    @Query("SELECT * FROM EVENTS WHERE ID NOT IN(:ids) ORDER BY created LIMIT :limit")
    suspend fun getLatestEventsWithExclusions(limit: Int, ids: List<Int>): List<EventEntity>

    @Query("SELECT ID FROM EVENTS WHERE ID NOT IN(:ids) ORDER BY created LIMIT :limit")
    suspend fun getLatestEventIdsWithExclusions(limit: Int, ids: List<Int>?): List<Int>

    /**
     * Counts every row, including ones a caller has read but not yet deleted.
     */
    @Query("SELECT COUNT(*) FROM EVENTS")
    suspend fun getEventsCount(): Int
}
