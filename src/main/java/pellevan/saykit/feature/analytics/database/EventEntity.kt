package pellevan.saykit.feature.analytics.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "EVENTS", indices = [Index(value = ["created"], name = "index_created")])
internal class EventEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "body")
    val body: ByteArray,
    @ColumnInfo(name = "created")
    val timestamp: Long,
) {
    /**
     * An id of 0 counts as unset, so Room assigns the next key on insert.
     */
    constructor(body: ByteArray, timestamp: Long) : this(0, body, timestamp)
}
