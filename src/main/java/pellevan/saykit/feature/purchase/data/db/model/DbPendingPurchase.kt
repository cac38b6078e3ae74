package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pellevan.saykit.feature.purchase.model.BillingProductType

/**
 * A validated store purchase. [acceptedJson] stays null until the game accepts it (then it holds what the
 * game sent); [purchaseTime] in ms; [purchaseJson]/[signature] as the store gave them.
 */
@Entity(tableName = "t7")
data class DbPendingPurchase(
    @ColumnInfo(name = "c1") val productId: String,
    @ColumnInfo(name = "c6") val purchaseTime: Long,
    @ColumnInfo(name = "c2") val productType: BillingProductType,
    @ColumnInfo(name = "c3") val orderId: String,
    @ColumnInfo(name = "c4") val acceptedJson: String?,
    @PrimaryKey @ColumnInfo(name = "c5") val purchaseToken: String,
    @ColumnInfo(name = "c7") val purchaseJson: String,
    @ColumnInfo(name = "c8") val signature: String,
    @ColumnInfo(name = "c9") val price: Double,
)
