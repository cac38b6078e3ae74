/*
 * Reads the advertising id through Play services and maps it to AdvertisingIdInfo. The context
 * comes from the delegated dependencies.
 */
package pellevan.shared.platform

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

internal class AdvertisingClientImpl(
    dependencies: AdvertisingClient.Dependencies,
) : AdvertisingClient, AdvertisingClient.Dependencies by dependencies {
    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class,
    )
    override fun load(): AdvertisingIdInfo? {
        // This Play services call blocks, so it must not run on the main thread; its exceptions
        // propagate unchanged.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

        // A null id gives null. Otherwise tracking counts as limited when the platform flag is set
        // or the id equals ZERO_ADVERTISING_ID, and either condition alone is enough.
        return adInfo.id?.let { id ->
            AdvertisingIdInfo(
                id = id,
                isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled || id == AdvertisingIdInfo.ZERO_ADVERTISING_ID,
            )
        }
    }
}
