package io.bidmachine.analytics.internal.dao

import android.database.sqlite.SQLiteDatabase
import io.bidmachine.analytics.internal.entity.QueryEntity
import io.bidmachine.analytics.internal.entity.from
import io.bidmachine.analytics.internal.entity.toDomain
import io.bidmachine.analytics.internal.model.Query
import io.bidmachine.analytics.internal.storage.QueryTable

internal class QueryDao(private val database: SQLiteDatabase) : QueryRepository {
    /**
     * The table is built on first use, so constructing the DAO does no database work.
     */
    private val lazyQueries = lazy { QueryTable(database) }
    private val queries: QueryTable get() = lazyQueries.value

    override fun insert(item: Query) =
        queries.insert(item.from())

    override fun query(column: String, value: String) =
        queries.query(column, value).mapResults { it.toDomain() }

    override fun queryLimited(column: String, value: String, limit: Int) =
        queries.queryLimited(column, value, limit).mapResults { it.toDomain() }

    /**
     * Arguments go to the table as raw strings, without any model conversion.
     */
    override fun update(table: String, values: List<String>) =
        queries.update(table, values)

    override fun insertAll(list: List<Query>) =
        queries.insertAll(list.map { it.from() })

    fun getAll() = queries.getAll()

    override fun deleteAll(list: List<Query>) =
        queries.deleteAll(list.map { it.from() })

    override fun replaceAll(list: List<Query>) =
        queries.replaceAll(list.map { it.from() })

    /**
     * A table failure is rethrown and recaught unchanged, and one failing conversion fails the
     * whole list.
     */
    private fun Result<List<QueryEntity>>.mapResults(transform: (QueryEntity) -> Query): Result<List<Query>> =
        kotlin.runCatching { getOrThrow().map(transform) }
}
