package pellevan.saykit.feature.purchase.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import pellevan.saykit.core.AddOfflineColumnMigration
import pellevan.saykit.core.DbMigration4To5
import pellevan.saykit.core.DbMigration5To6
import pellevan.saykit.core.Migration3To4
import pellevan.saykit.feature.purchase.data.db.dao.AmazonPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.BillingProductInfoDao
import pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
import pellevan.saykit.feature.purchase.data.db.dao.PendingPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseRequestDao
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao
import pellevan.saykit.feature.purchase.data.db.dao.SayPayPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.SayPayRewardDao
import pellevan.saykit.feature.purchase.data.db.model.DbAmazonPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseAnalytics
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseRequest
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseValidation
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

@Database(
    entities = [
        DbFailedConfirmation::class, DbPurchaseValidation::class, DbProductInfo::class, DbPurchaseAnalytics::class,
        DbPurchaseRequest::class, DbAmazonPurchase::class, DbPendingPurchase::class, DbSayPayPurchase::class, DbSayPayReward::class,
    ],
    version = 6,
)
abstract class BillingDatabase : RoomDatabase() {
    abstract fun failedConfirmationDao(): FailedConfirmationDao
    abstract fun purchaseValidationDao(): PurchaseValidationDao
    abstract fun billingProductInfoDao(): BillingProductInfoDao
    abstract fun purchaseRequestDao(): PurchaseRequestDao
    abstract fun amazonPurchaseDao(): AmazonPurchaseDao
    abstract fun pendingPurchaseDao(): PendingPurchaseDao
    abstract fun sayPayPurchaseDao(): SayPayPurchaseDao
    abstract fun sayPayRewardDao(): SayPayRewardDao

    companion object {
        private const val DB_NAME = "SayKitBilling.db"

        fun create(context: Context): BillingDatabase =
            Room.databaseBuilder<BillingDatabase>(context, DB_NAME)
                .addMigrations(AddOfflineColumnMigration(), Migration3To4(), DbMigration4To5(), DbMigration5To6())
                .setQueryCoroutineContext(Dispatchers.IO)
                .build()
    }
}
