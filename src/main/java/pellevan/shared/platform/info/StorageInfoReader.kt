package pellevan.shared.platform.info

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The block [StorageInfoCollector.readInfo] runs on the IO dispatcher. */
internal class StorageInfoReader(
    private val collector: StorageInfoCollector,
    @Suppress("UNUSED_PARAMETER") unused: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<StorageInfoProvider.StorageInfo>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<StorageInfoProvider.StorageInfo>): Any? =
        collector.storageInfo
}
