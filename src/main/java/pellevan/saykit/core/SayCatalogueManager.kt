package pellevan.saykit.core

import android.content.Context
import pellevan.saykit.SayKitSayCatalogShownCallback
import pellevan.shared.platform.CatalogueManager

/** The game's SayCatalogue: shown through pellevan.shared's [CatalogueManager]; offers tracked. */
class SayCatalogueManager(val dependencies: Dependencies) {
    interface Dependencies {
        val context: Context
        val analytics: Analytics
    }

    fun show(placement: String?, params: String?, callback: SayKitSayCatalogShownCallback?) {
        if (callback != null) {
            CatalogueManager.setShownCallback(object : CatalogueManager.ShownCallback {
                override fun invoke(placement: String) = callback.invoke(placement)
            })
        }
        CatalogueManager.show(dependencies.context, placement.orEmpty(), params.orEmpty())
    }

    fun trackOffer(source: String?) {
        dependencies.analytics.track(name = "saycatalogue_offer", extra1 = source)
    }
}
