/*
 * Loads advertising info on each call, stores a normalized copy on the holder and returns its id;
 * a failed load or a blank id falls back to the all-zero id with limit tracking off.
 */
package pellevan.shared.core

import pellevan.shared.manager.AdvertisingIdHolder
import pellevan.shared.platform.AdvertisingIdInfo
import pellevan.shared.util.trimOrNullIfBlank

internal class AdvertisingIdFetchLambda(
    private val holder: AdvertisingIdHolder,
) {
    suspend operator fun invoke(): String {
        // Any exception from load, cancellation included, becomes null here instead of
        // propagating.
        val advertisingIdInfo = runCatching {
            holder.dependencies.advertisingClient.load()
        }.getOrNull()

        val injected = AdvertisingIdInfo(
            id = advertisingIdInfo?.id.trimOrNullIfBlank() ?: "00000000-0000-0000-0000-000000000000",
            isLimitAdTrackingEnabled = advertisingIdInfo?.isLimitAdTrackingEnabled ?: false,
        )
        // The holder is updated before returning, even when the fallback id is used.
        holder.advertisingIdInfo = injected
        return injected.id
    }
}
