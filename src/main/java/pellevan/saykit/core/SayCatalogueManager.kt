package pellevan.saykit.core

import android.content.Context
import pellevan.saykit.SayKitSayCatalogShownCallback
import pellevan.shared.platform.CatalogueManager

/** The game's SayCatalogue: started with SayKit ([init]), shown through pellevan.shared's [CatalogueManager]; offers tracked. */
class SayCatalogueManager(val dependencies: Dependencies) {
    interface Dependencies {
        val context: Context
        val analytics: Analytics
    }

    /**
     * SayKit's start: the catalogue preloads its page (catalogue.saykit.example; the `saykit.server` setting points
     * it at this machine) and hands its events to the analytics.
     */
    fun init() {
        val base = System.getProperty(ServerHosts.SETTING) ?: "https://catalogue.saykit.example"
        CatalogueManager.init(dependencies.context, "$base/catalogue", disableCache = false)
        CatalogueManager.setEventCallback(object : CatalogueManager.EventCallback {
            override fun invoke(event: String, placement: String) = dependencies.analytics.track(name = event, extra1 = placement)
        })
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
