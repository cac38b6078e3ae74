package pellevan.saypromo.ad

import pellevan.saypromo.SayPromoAdLoadCallback
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.AdParamsData

internal sealed class AdControllerState {
    class Empty(val resourceId: String, val placeId: String, val bidResponse: String?) : AdControllerState()

    class Loading(
        val adParamsData: AdParamsData,
        val sayPromoAdLoadCallback: SayPromoAdLoadCallback,
        val adData: AdData?,
    ) : AdControllerState()

    class Loaded(val adData: AdData, val adParamsData: AdParamsData) : AdControllerState()

    class Displayed(
        val adData: AdData,
        val adParamsData: AdParamsData,
        val sayPromoAdShowCallback: SayPromoAdShowCallback,
    ) : AdControllerState()

    class Destroyed(val adParamsData: AdParamsData) : AdControllerState()
}
