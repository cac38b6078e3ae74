package pellevan.saypromo.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import pellevan.saypromo.platform.NetworkClient
import pellevan.shared.util.ignoreErrorCoroutineContext

// Sends tracking requests without waiting for them
internal interface EventsEngine {
    fun track(url: HttpUrl)

    interface Dependencies {
        val coroutineScope: CoroutineScope
        val coroutineContexts: CoroutineContexts
        val networkClient: NetworkClient
    }
}

internal fun EventsEngine(dependencies: EventsEngine.Dependencies): EventsEngine =
    object : EventsEngine, EventsEngine.Dependencies by dependencies {
        override fun track(url: HttpUrl) {
            coroutineScope.launch(coroutineContexts.work + ignoreErrorCoroutineContext) {
                networkClient.get(url).close()
            }
        }
    }
