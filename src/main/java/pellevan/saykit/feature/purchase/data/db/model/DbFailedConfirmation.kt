package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pellevan.saykit.feature.purchase.model.BillingProductType

/** A purchase whose confirmation with the store has not succeeded yet. */
@Entity(tableName = "t1")
data class DbFailedConfirmation(
    @PrimaryKey @ColumnInfo(name = "c1") val purchaseId: String,
    @ColumnInfo(name = "c2") val productType: BillingProductType,
)
