package pellevan.saykit.feature.analytics.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "EVENTS")
internal class EventEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "body")
    val body: ByteArray,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long,
) {
    constructor(body: ByteArray, timestamp: Long) : this(0, body, timestamp)
}
