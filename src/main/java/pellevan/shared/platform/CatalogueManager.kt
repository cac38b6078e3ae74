package pellevan.shared.platform

import android.content.Context
import android.content.Intent
import pellevan.shared.activity.PelleVanCatalogueActivity
import pellevan.shared.core.CatalogueInitializer
import pellevan.shared.core.isCatalogueInitialized
import pellevan.shared.util.trimOrNullIfBlank

/**
 * Process-wide singleton; each callback field holds whatever was set last, without
 * synchronisation.
 */
object CatalogueManager {
    private var eventCallback: EventCallback? = null
    private var shownCallback: ShownCallback? = null

    /**
     * Init a global instance
     *
     * @param context      Context
     * @param url          Catalogue url, must not be blank.
     * @param disableCache Disables caching
     */
    fun init(
        context: Context,
        url: String,
        disableCache: Boolean
    ) {
        // A blank or whitespace-only url throws IllegalArgumentException before initialisation;
        // otherwise the trimmed url is used.
        val url = requireNotNull(url.trimOrNullIfBlank) { "url is null or blank" }
        try {
            CatalogueInitializer(!disableCache, context, url)
        } catch (e: Throwable) {
            // Initialization errors are ignored
        }
    }

    /**
     * Show a catalogue
     */
    fun show(
        context: Context,
        placement: String,
        params: String
    ) {
        // A blank placement throws; blank params become null, so "key_params" is then put as null.
        val placement = requireNotNull(placement.trimOrNullIfBlank) { "placement is null or blank" }
        val params = params.trimOrNullIfBlank
        isCatalogueInitialized
        context.startActivity(Intent(context, PelleVanCatalogueActivity::class.java)
            .putExtra("key_params", params)
            .putExtra("key_placement", placement)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Set an event callback
     *
     * @param callback Event callback
     */
    fun setEventCallback(callback: EventCallback) {
        eventCallback = callback
    }

    /**
     * Null until setEventCallback has been called.
     */
    fun getEventCallback(): EventCallback? = eventCallback

    /**
     * Set a callback on catalogue shown
     *
     * @param callback Shown callback
     */
    fun setShownCallback(callback: ShownCallback) {
        shownCallback = callback
    }

    /**
     * Null until setShownCallback has been called.
     */
    fun getShownCallback(): ShownCallback? = shownCallback

    /**
     * Event callback
     */
    interface EventCallback {
        operator fun invoke(
            event: String,
            placement: String
        )
    }

    /**
     * Shown callback
     */
    interface ShownCallback {
        operator fun invoke(placement: String)
    }
}
