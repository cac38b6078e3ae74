package pellevan.shared.ok_http

import android.content.Context
import org.chromium.net.CronetProvider

/** Cronet engine providers installed on the device (Play Services or embedded). */
class CronetProviders(
    private val context: Context,
) {
    /** The first enabled provider other than the Java fallback, or null. */
    fun get(): CronetProvider? = runCatching {
        CronetProvider.getAllProviders(context).firstOrNull {
            it.isEnabled && it.name != CronetProvider.PROVIDER_NAME_FALLBACK
        }
    }.getOrNull()
}
