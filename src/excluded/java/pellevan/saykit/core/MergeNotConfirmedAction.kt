package pellevan.saykit.core

import androidx.room.withTransaction
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

internal class MergeNotConfirmedAction(
    private val storage: SayPayStorage,
    private val purchases: ArrayList<DbSayPayPurchase>,
    private val rewards: ArrayList<DbSayPayReward>
) {

    internal suspend fun mergeNotConfirmed() = SdkLogger.log(
        logger = storage.services.logger,
        clazz = "SayPayStorage",
        id = "mergeNotConfirmed",
        description = "newPurchases=${purchases.describeCollectionMapped { it.purchaseId }} newRewards=${rewards.describeCollectionMapped { it.rewardId }}"
    ).let {
        (storage.services.databaseHolder as RoomAppDatabase).database.roomDatabase().withTransaction {
            storage.mergeTransaction(purchases, rewards)
        }
    }
}
