package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A purchase made on the web shop (SayPay), as the billing server's transaction [purchaseId] names it: [quantity] ×
 * [productId] for [amount]. [confirmed] once the game accepted it.
 */
@Entity(tableName = "t8")
data class DbSayPayPurchase(
    @PrimaryKey @ColumnInfo(name = "c1") val purchaseId: String,
    @ColumnInfo(name = "c2") val productId: String,
    @ColumnInfo(name = "c3") val quantity: Int,
    @ColumnInfo(name = "c4") val amount: Long,
    @ColumnInfo(name = "c5") val confirmed: Boolean,
)
