package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pellevan.saykit.core.ResponseStatus

/** Result of validating a purchase token with SayKit's server; [duration] = end of the validity the server gave (ms since epoch), 0 = none. */
@Entity(tableName = "t2")
data class DbPurchaseValidation(
    @PrimaryKey @ColumnInfo(name = "c1") val purchaseToken: String,
    @ColumnInfo(name = "c2") val status: ResponseStatus?,
    @ColumnInfo(name = "c3") val isValid: Boolean?,
    @ColumnInfo(name = "c4") val duration: Long,
)
