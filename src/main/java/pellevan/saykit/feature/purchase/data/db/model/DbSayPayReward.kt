package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A reward the web shop (SayPay) granted, as the billing server's transaction [rewardId] names it: [quantity] × [itemId]. */
@Entity(tableName = "t9")
data class DbSayPayReward(
    @PrimaryKey @ColumnInfo(name = "c1") val rewardId: String,
    @ColumnInfo(name = "c2") val itemId: String,
    @ColumnInfo(name = "c3") val quantity: Int,
    @ColumnInfo(name = "c4") val confirmed: Boolean,
)
