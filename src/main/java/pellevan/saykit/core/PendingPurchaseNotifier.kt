/*
 * Looks up purchases and rewards that are not yet confirmed and passes them to the owner's
 * handler, logging each stage. When collectRewards is set, found tokens and reward ids are added
 * to owner.pendingNotConfirmed, and while that set is non-empty later runs return early. Failures
 * other than cancellation are logged and swallowed, so callers never see them.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException

class PendingPurchaseNotifier(
    private val collectRewards: Boolean,
    private val owner: BillingManagerImpl,
    private val logTag: String,
    private val kinds: Set<String>,
) {
    suspend fun notifyNotConfirmed() {
        try {
            val logger = owner.dependencies.components.logger
            // While earlier not confirmed items are still tracked, a new check is skipped
            if (collectRewards && owner.pendingNotConfirmed.isNotEmpty()) {
                SdkLogger.log(logger,
                    tag = "BillingManager",
                    logTag,
                    message = "Skipped because of not confirmed purchases: ${owner.pendingNotConfirmed}"
                )
                return
            }
            SdkLogger.log(logger,
                tag = "BillingManager",
                logTag,
                message = "Got notification about not confirmed purchases: kinds=$kinds"
            )
            val receipt = owner.fetchNotConfirmed(kinds)
            // A null receipt becomes two empty lists, so handleNotConfirmed is still reached with
            // nothing found.
            val purchases = receipt?.purchases.orEmpty()
            val rewards = receipt?.rewards.orEmpty()
            if (purchases.isNotEmpty()) {
                SdkLogger.log(logger,
                    tag = "BillingManager",
                    logTag,
                    message = "Found not confirmed purchases: " + CollectionDescriber.describeCollectionMapped(purchases) { it.token ?: it.id }
                )
                if (collectRewards) {
                    // Purchases without a token are logged under their id but are not added to the
                    // pending set.
                    purchases.forEach { product ->
                        product.token?.let { token ->
                            owner.pendingNotConfirmed.add(token)
                        }
                    }
                }
            }
            if (rewards.isNotEmpty()) {
                SdkLogger.log(logger,
                    tag = "BillingManager",
                    logTag,
                    message = "Found not confirmed rewards: " + CollectionDescriber.describeCollectionMapped(rewards) { it.id }
                )
                if (collectRewards) {
                    rewards.forEach { reward ->
                        owner.pendingNotConfirmed.add(reward.id)
                    }
                }
            }
            // Called even when both lists are empty.
            owner.handleNotConfirmed(
                purchases = purchases,
                rewards = rewards
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of being
            // logged as a failure.
            throw e
        } catch (e: Throwable) {
            // Any other error is only logged, and the method then returns normally.
            SdkLogger.log(owner.dependencies.components.logger,
                tag = "BillingManager",
                logTag,
                message = "Failed to notify about not confirmed purchases",
                error = e
            )
        }
    }
}
