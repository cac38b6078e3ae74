package pellevan.saykit.feature.purchase.data.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pellevan.saykit.feature.purchase.model.BillingProductType

/** Type of a product the game asked for. */
@Entity(tableName = "t3")
data class DbProductInfo(
    @PrimaryKey @ColumnInfo(name = "c1") val id: String,
    @ColumnInfo(name = "c2") val productType: BillingProductType,
)
