package pellevan.saypromo.manager

import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.CreativeData
import pellevan.saypromo.screen.AdScreenApi

// Hands the ad being shown to the ad screen; one at a time
internal interface AdScreenDataManager {
    fun get(): Data?

    fun set(adData: AdData, api: AdScreenApi): Boolean

    fun clear()

    class Data(
        val adScreenApi: AdScreenApi,
        val creativeData: CreativeData,
        val creativeSettings: String,
        val templateSettings: String,
    )

    interface Dependencies
}

internal fun AdScreenDataManager(dependencies: AdScreenDataManager.Dependencies): AdScreenDataManager =
    object : AdScreenDataManager {
        private var data: AdScreenDataManager.Data? = null

        @Synchronized
        override fun get(): AdScreenDataManager.Data? = data

        @Synchronized
        override fun set(adData: AdData, api: AdScreenApi): Boolean {
            if (data != null) return false
            data = AdScreenDataManager.Data(api, adData.creativeData, adData.creativeSettings, adData.templateSettings)
            return true
        }

        @Synchronized
        override fun clear() {
            data = null
        }
    }
