package io.bidmachine.analytics.internal.encoding

import android.database.sqlite.SQLiteDatabase

/**
 * Three elements with prefix "id IN" give "id IN (?,?,?)"; an empty list gives "id IN ()".
 */
internal fun buildInClause(list: List<*>?, prefix: String): String? =
    list?.joinToString(",", transform = { "?" })
        ?.let { "$prefix ($it)" }

// Runs the action once per chunk inside a single transaction; a null list gets a single call with null.
internal fun <T> List<T>?.runInChunks(db: SQLiteDatabase, chunkSize: Int = 100, action: (List<T>?) -> Unit) {
    if (this == null) return action(null)
    db.beginTransaction()
    try {
        // If an action throws, the transaction ends unmarked, so earlier chunks roll back.
        this.chunked(chunkSize).forEach(action)
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}

internal fun toStringArray(list: List<String>?): Array<out String>? = list?.toTypedArray()
