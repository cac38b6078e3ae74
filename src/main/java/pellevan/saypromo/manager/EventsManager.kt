package pellevan.saypromo.manager

import okhttp3.HttpUrl
import pellevan.saypromo.common.DebugFlag
import pellevan.saypromo.common.EventsEngine
import pellevan.saypromo.model.data.AdParamsData

internal interface EventsManager {
    // Debug events go to the ad server only while it asks for them (debug flag of its last answer)
    fun trackDebug(data: AdParamsData, event: String, message: String? = null, value: Long? = null, size: Long? = null)

    fun track(httpUrl: HttpUrl)

    interface Dependencies {
        val debugFlag: DebugFlag
        val eventsEngine: EventsEngine
        val urlManager: UrlManager
    }
}

internal fun EventsManager(dependencies: EventsManager.Dependencies): EventsManager =
    object : EventsManager, EventsManager.Dependencies by dependencies {
        override fun trackDebug(data: AdParamsData, event: String, message: String?, value: Long?, size: Long?) {
            if (!debugFlag.isDebug) return
            eventsEngine.track(urlManager.getDebug(data, event, message, value, size))
        }

        override fun track(httpUrl: HttpUrl) {
            eventsEngine.track(httpUrl)
        }
    }
