package pellevan.shared.manager

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pellevan.shared.core.AdvertisingIdFetchLambda
import pellevan.shared.platform.AdvertisingClient
import pellevan.shared.platform.AdvertisingIdInfo

interface AdvertisingIdManager {
    interface Dependencies {
        val advertisingClient: AdvertisingClient
    }

    /** Google advertising id (zero id when unavailable); loaded once. */
    suspend fun getOrLoad(): String

    suspend fun getGoogleAdvertisingInfo(): AdvertisingIdInfo

    /** Limit-ad-tracking flag of the loaded id; false until loaded. */
    val isLimitAdTrackingEnabled: Boolean
}

fun AdvertisingIdManager(dependencies: AdvertisingIdManager.Dependencies): AdvertisingIdManager =
    AdvertisingIdHolder(dependencies)

internal class AdvertisingIdHolder(
    val dependencies: AdvertisingIdManager.Dependencies,
) : AdvertisingIdManager {
    private val mutex = Mutex()

    @Volatile
    var advertisingIdInfo: AdvertisingIdInfo? = null

    override suspend fun getOrLoad(): String = mutex.withLock {
        advertisingIdInfo?.id ?: AdvertisingIdFetchLambda(this).invoke()
    }

    override suspend fun getGoogleAdvertisingInfo(): AdvertisingIdInfo {
        getOrLoad()
        return checkNotNull(advertisingIdInfo)
    }

    override val isLimitAdTrackingEnabled: Boolean
        get() = advertisingIdInfo?.isLimitAdTrackingEnabled ?: false
}
