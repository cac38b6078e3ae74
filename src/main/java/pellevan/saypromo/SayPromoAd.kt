package pellevan.saypromo

import android.app.Activity
import pellevan.saypromo.ad.AdController
import pellevan.saypromo.platform.AdActivityLauncher

// One ad: loaded once, shown once, then destroyed
class SayPromoAd internal constructor(private val controller: AdController) {
    fun load(callback: SayPromoAdLoadCallback): SayPromoAdLoadResult = controller.onLoad(callback)

    fun show(activity: Activity, callback: SayPromoAdShowCallback): SayPromoAdShowResult =
        controller.onShow(AdActivityLauncher(activity), callback)

    fun destroy() {
        controller.onDestroy()
    }
}
