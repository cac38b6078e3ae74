/*
 * Reads the advertising id through the Huawei HMS identifier library and maps it to an
 * AdvertisingIdResult, returning null when HMS reports the id unavailable, returns no info, or
 * gives a blank id.
 */
package pellevan.saypromo.platform.oaid

import android.content.Context

import com.huawei.hms.ads.identifier.AdvertisingIdClient

import pellevan.saypromo.base.AdvertisingIdResult
import pellevan.shared.util.trimOrNullIfBlank

class HmsAdvertisingIdClient(
    private val appContext: Context,
) {
    fun getAdvertisingIdInfo(): AdvertisingIdResult? {
        // Availability is checked first, so getAdvertisingIdInfo is only queried when HMS says the
        // id can be read.
        if (!AdvertisingIdClient.isAdvertisingIdAvailable(appContext)) {
            return null
        }

        // The elvis return inside let exits the whole method with null, not just the lambda.
        return AdvertisingIdClient.getAdvertisingIdInfo(appContext)?.let { info ->
            val advertisingId = info.id.trimOrNullIfBlank() ?: return null
            AdvertisingIdResult(
                advertisingId = advertisingId,
                // An all-zero id is treated as limited tracking
                isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled || advertisingId == "00000000-0000-0000-0000-000000000000",
            )
        }
    }
}
