package pellevan.saykit.core

import pellevan.saykit.feature.purchase.data.db.BillingDatabase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

/** The web shop's (SayPay) purchases and rewards, kept in the billing database as not confirmed until the game accepts them. */
internal class SayPayStorage(val services: AppComponent2, val database: BillingDatabase) {
    private val purchaseDao get() = database.sayPayPurchaseDao()
    private val rewardDao get() = database.sayPayRewardDao()

    /** Stores those of [purchases] and [rewards] not stored yet; answers them. */
    suspend fun mergeTransaction(
        purchases: List<DbSayPayPurchase>,
        rewards: List<DbSayPayReward>,
    ): Pair<List<DbSayPayPurchase>, List<DbSayPayReward>> {
        val knownPurchases = purchaseDao.queryAll().map { it.purchaseId }.toSet()
        val knownRewards = rewardDao.queryAll().map { it.rewardId }.toSet()
        val newPurchases = purchases.filter { it.purchaseId !in knownPurchases }
        val newRewards = rewards.filter { it.rewardId !in knownRewards }
        purchaseDao.insert(newPurchases)
        rewardDao.insert(newRewards)
        return newPurchases to newRewards
    }

    suspend fun notConfirmedPurchases(): List<DbSayPayPurchase> = purchaseDao.queryAll().filter { !it.confirmed }

    suspend fun notConfirmedRewards(): List<DbSayPayReward> = rewardDao.queryAll().filter { !it.confirmed }

    /** Marks purchase [purchaseId] confirmed; false when no such purchase waits. */
    suspend fun confirmPurchase(purchaseId: String): Boolean = purchaseDao.setConfirmed(purchaseId) > 0

    /** Marks reward [rewardId] confirmed; false when no such reward waits. */
    suspend fun confirmReward(rewardId: String): Boolean = rewardDao.setConfirmed(rewardId) > 0
}
