/*
 * Exposes offline creative operations by passing them to the container's offline store, which is
 * cast to OfflineStoreImpl on each call. Syncing and clearing run on the container's IO
 * dispatcher. The availability check runs on the caller's thread, and ad creation only wraps the
 * container and params.
 */
package pellevan.saypromo.base

import kotlinx.coroutines.withContext
import pellevan.saypromo.SayPromoOffline
import pellevan.saypromo.SayPromoOfflineAd
import pellevan.saypromo.SayPromoOfflineAdMode
import pellevan.saypromo.SayPromoOfflineAdParams
import pellevan.saypromo.SayPromoOfflineSyncResult

internal class OfflineCreativesImpl(private val container: ComponentRoot) : SayPromoOffline {
    override suspend fun syncOfflineCreatives(mode: SayPromoOfflineAdMode, preloadedAdCount: Int): SayPromoOfflineSyncResult {
        val store = container.offlineStore.value as OfflineStoreImpl
        // Only the archive size and the download time of the store's result reach the public sync
        // result.
        val result = withContext(store.container.dispatchers.io.value) {
            store.syncCreatives(mode, preloadedAdCount)
        }
        return SayPromoOfflineSyncResult(result.archiveSize, result.archiveDownloadTimeMs)
    }

    override suspend fun clearOfflineCreatives() {
        val store = container.offlineStore.value as OfflineStoreImpl
        withContext(store.container.dispatchers.io.value) {
            store.clearCreatives()
        }
    }

    override fun hasOfflineAd(mode: SayPromoOfflineAdMode): Boolean {
        val store = container.offlineStore.value as OfflineStoreImpl
        return store.creativesFor(mode.toShared()).isNotEmpty()
    }

    override fun createOfflineAd(params: SayPromoOfflineAdParams): SayPromoOfflineAd {
        return OfflineAdImpl(container, params)
    }
}
