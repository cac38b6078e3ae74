/*
 * Logs the purchases and rewards by id, then merges them into storage inside one Room transaction.
 */
package pellevan.saykit.core

import androidx.room.withTransaction
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

internal class MergeNotConfirmedAction(
    private val storage: SayPayStorage,
    private val purchases: ArrayList<DbSayPayPurchase>,
    private val rewards: ArrayList<DbSayPayReward>
) {

    /**
     * The log always runs before the merge; let only orders the two steps.
     */
    internal suspend fun mergeNotConfirmed() = SdkLogger.log(
        logger = storage.services.logger,
        tag = "SayPayStorage",
        method = "mergeNotConfirmed",
        message = "newPurchases=${CollectionDescriber.describeCollectionMapped(purchases) { it.purchaseId }} newRewards=${CollectionDescriber.describeCollectionMapped(rewards) { it.rewardId }}"
    ).let {
        // withTransaction commits all of mergeTransaction's writes together, or rolls them all
        // back if it throws.
        storage.database.withTransaction {
            storage.mergeTransaction(purchases, rewards)
        }
    }
}
