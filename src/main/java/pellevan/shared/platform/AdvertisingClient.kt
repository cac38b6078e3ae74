/*
 * Declares the contract for reading the device advertising id. An implementation receives a
 * context and a settings property, and the factory returns the internal implementation.
 */
package pellevan.shared.platform

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

interface AdvertisingClient {
    interface Dependencies {
        val context: Context
        val settingsProperty: SettingsProperty
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class,
    )
    /**
     * Returns null when no id is available, and reports failures as the declared exceptions.
     */
    fun load(): AdvertisingIdInfo?
}

internal fun AdvertisingClient(dependencies: AdvertisingClient.Dependencies): AdvertisingClient =
    AdvertisingClientImpl(dependencies)
