package io.bidmachine.analytics.internal.dao

import android.database.sqlite.SQLiteDatabase
import io.bidmachine.analytics.internal.entity.ChunkEntity
import io.bidmachine.analytics.internal.entity.from
import io.bidmachine.analytics.internal.entity.toDomain
import io.bidmachine.analytics.internal.model.Chunk
import io.bidmachine.analytics.internal.storage.ChunkTable

internal class ChunkedDao(private val database: SQLiteDatabase) : ChunkRepository {
    /**
     * The table object is built on first access, not when the DAO is constructed; Kotlin's default
     * lazy is synchronized, so concurrent first callers share one instance.
     */
    private val lazyQueries = lazy { ChunkTable(database) }
    private val queries: ChunkTable get() = lazyQueries.value

    override fun insert(item: Chunk) =
        queries.insert(item.from())

    override fun queryByKey(key: String) =
        queries.queryByKey(key).mapResults { it.toDomain() }

    override fun queryByTypedKey(key: String, typed: Chunk.Kind): Result<Chunk?> {
        val value = queries.queryByTypedKey(key, typed.from().toString())
        // getOrThrow rethrows a table failure inside runCatching, so it comes back as the same
        // failure; a null row stays null.
        return runCatching { value.getOrThrow()?.toDomain() }
    }

    override fun updateByKeys(key: String, list: List<Chunk.Kind>) =
        queries.updateByKeys(key, list.map { it.from().toString() })

    override fun upsertAll(list: List<Chunk>) =
        queries.upsertAll(list.map { it.from() })

    override fun insertAll(list: List<Chunk>) =
        queries.insertAll(list.map { it.from() })

    /**
     * Rows are replaced first and kinds second; a failure in the first step returns at once, so
     * the kinds are not touched, and nothing here undoes an earlier step.
     */
    override fun replaceAll(list: List<Chunk>, keys: List<Chunk.Kind>): Result<Unit> {
        queries.replaceAll(list).onFailure { return Result.failure(it) }
        queries.replaceKinds(keys.map { it.from().toString() }).onFailure { return Result.failure(it) }
        return Result.success(Unit)
    }

    fun getAll() = queries.getAll()

    override fun delete(item: Chunk) =
        queries.delete(item.from())

    override fun deleteAll(list: List<Chunk>) =
        queries.deleteAll(list.map { it.from() })

    /**
     * A failed table Result is rethrown and caught again, keeping its exception, and an exception
     * from any single transform fails the whole list.
     */
    private fun Result<List<ChunkEntity>>.mapResults(transform: (ChunkEntity) -> Chunk): Result<List<Chunk>> =
        kotlin.runCatching { getOrThrow().map(transform) }
}
