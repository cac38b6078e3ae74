package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import pellevan.saykit.feature.purchase.model.BillingProductType
import pellevan.saykit.feature.purchase.model.BillingStore

/** A purchase the game started: where and why; [purchaseId] is set once the store answers. [createdAt] in ms. */
@Entity(tableName = "t5", primaryKeys = ["c1", "c7", "c6"])
data class DbPurchaseRequest(
    @ColumnInfo(name = "c1") val productId: String,
    @ColumnInfo(name = "c6") val createdAt: Long,
    @ColumnInfo(name = "c7") val store: BillingStore,
    @ColumnInfo(name = "c2") val productType: BillingProductType,
    @ColumnInfo(name = "c3") val purchaseId: String?,
    @ColumnInfo(name = "c4") val offer: String?,
    @ColumnInfo(name = "c5") val placement: String?,
    @ColumnInfo(name = "c8") val extra: String?,
)
