package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t4")
data class DbPurchaseAnalytics(
    @PrimaryKey @ColumnInfo(name = "c1") val key: String,
    @ColumnInfo(name = "c2") val firstFlag: Boolean,
    @ColumnInfo(name = "c3") val secondFlag: Boolean,
)
