package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pellevan.saykit.feature.purchase.model.BillingProductType

/** [purchaseDate] in ms. */
@Entity(tableName = "t6")
data class DbAmazonPurchase(
    @PrimaryKey @ColumnInfo(name = "c1") val receiptId: String,
    @ColumnInfo(name = "c5") val productType: BillingProductType,
    @ColumnInfo(name = "c2") val sku: String,
    @ColumnInfo(name = "c3") val termSku: String?,
    @ColumnInfo(name = "c4") val isConfirmed: Boolean?,
    @ColumnInfo(name = "c6") val purchaseDate: Long,
    @ColumnInfo(name = "c7") val userId: String,
)
