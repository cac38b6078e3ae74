package pellevan.saypromo.ad

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import pellevan.saypromo.SayPromoAdLoadCallback
import pellevan.saypromo.SayPromoAdLoadResult
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.SayPromoAdShowResult
import pellevan.saypromo.common.CoroutineContexts
import pellevan.saypromo.common.AdLoader
import pellevan.saypromo.manager.AdScreenDataManager
import pellevan.saypromo.manager.CreativePackageManager
import pellevan.saypromo.manager.EventsManager
import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.platform.AdActivityLauncher
import pellevan.saypromo.screen.AdScreenApi
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.platform.CurrentDuration

// Longest time an ad may take from the load call to a ready creative
internal val TIMEOUT: Duration = 10.seconds

internal interface AdController : AdScreenApi {
    fun onLoad(callback: SayPromoAdLoadCallback): SayPromoAdLoadResult

    fun onShow(launcher: AdActivityLauncher, callback: SayPromoAdShowCallback): SayPromoAdShowResult

    fun onDestroy()

    interface Dependencies {
        val adLoader: AdLoader
        val adScreenDataManager: AdScreenDataManager
        val coroutineContexts: CoroutineContexts
        val creativePackageManager: CreativePackageManager
        val currentDuration: CurrentDuration
        val dateTimeFormatter: DateTimeFormatter
        val eventsManager: EventsManager
        val filesManager: FilesManager
    }
}
