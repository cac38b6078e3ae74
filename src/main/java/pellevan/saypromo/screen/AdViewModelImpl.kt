/*
 * Forwards screen events to the ad's AdScreenApi and, for close clicks and errors, also asks the
 * view to close. Everything it needs is read from the data once, at construction.
 */
package pellevan.saypromo.screen

import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.manager.AdScreenDataManager

internal class AdViewModelImpl(
    private val adScreenViewCallback: AdScreenViewCallback,
    data: AdScreenDataManager.Data,
): AdViewModel {
    private val adScreenApi = data.adScreenApi
    private val creative = data.creativeData
    private val creativeSettings = data.creativeSettings
    private val templateSettings = data.templateSettings

    override fun init() {
        adScreenApi.onDisplayed()
        adScreenViewCallback.setData(creative.resourceId, creativeSettings, templateSettings)
    }

    override fun onDestroy() {
        adScreenApi.onDestroyed()
    }

    override fun onCloseClick() {
        // Reports hidden before closing. In the activity, closing finishes it and its onDestroy
        // then reports destroyed, so a close click yields hidden followed by destroyed.
        adScreenApi.onHidden()
        adScreenViewCallback.closeScreen()
    }

    override fun onOpenLink() {
        adScreenApi.onOpenLink()
    }

    override fun onClick(origin: String, params: Map<String, String?>?) {
        adScreenApi.onClick(origin, params)
    }

    override fun onEvent(event: String, extra: String, origin: String, params: Map<String, String?>?) {
        adScreenApi.onEvent(event, extra, origin, params)
    }

    override fun onError(web: SayPromoThrowable.Web) {
        // Unlike a close click, an error closes the screen without reporting hidden.
        adScreenApi.onError(web)
        adScreenViewCallback.closeScreen()
    }
}
