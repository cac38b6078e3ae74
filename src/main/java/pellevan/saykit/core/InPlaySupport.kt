package pellevan.saykit.core

import android.util.Size
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

// The in-play controller's collaborators (AdPlacementController): its API marker, the content view size,
// placement errors, and the in-play campaign services startAd reaches (events holders, background files,
// campaign settings, ad states).

/** The in-play controller as SayKit's ad manager holds it. */
interface AdInPlayApi

/** The size of the game's content view; null until it is measured. */
class ViewSizeHolder {
    @Volatile
    var size: Size? = null
}

/** A rejected in-play rectangle (wrong size or position), told on AdPlacementController.events. */
data class PlacementError(val description: String)

/** Where an in-play campaign runs. */
class InPlayLocation(val campaignId: String)

/** The in-play part of the mediation config: the location of its campaign (the remote config's inplay_id). */
class InPlayConfig(val location: InPlayLocation?) {
    constructor(inplayId: String?) : this(inplayId?.let { InPlayLocation(it) })
}

/** A campaign's pending events, prepared when the campaign starts. */
class EventsHolder(val location: InPlayLocation) {
    val events = MutableSharedFlow<Any>()

    @Volatile
    var prepared = false

    fun prepare() {
        prepared = true
    }
}

class EventsHolders {
    private val holders = ConcurrentHashMap<String, EventsHolder>()

    fun create(location: InPlayLocation): EventsHolder = holders.getOrPut(location.campaignId) { EventsHolder(location) }
}

/** Loads a campaign's files from the app's files; [load] gives Unit when the file is there, else the error. */
class CampaignFileLoader(private val dir: File) {
    fun load(name: String, offset: Long): Any {
        val file = File(dir, name)
        return if (file.isFile && file.length() > offset) Unit else java.io.FileNotFoundException(file.path)
    }
}

class InPlayPlacement(val backgroundImageFilename: String, val hasBackground: Boolean, val value: String?)

class InPlayCampaignConfig(private val placement: InPlayPlacement?) {
    fun placement(): InPlayPlacement? = placement
}

class InPlayCampaign(val campaignId: String, val config: InPlayCampaignConfig?)

/** The in-play campaigns known to the app. */
class InPlayCampaigns {
    val campaigns: MutableList<InPlayCampaign> = java.util.concurrent.CopyOnWriteArrayList()

    fun find(location: InPlayLocation): InPlayCampaign? = campaigns.firstOrNull { it.campaignId == location.campaignId }
}

class ServiceRegistryImpl(filesDir: File) {
    val services = Services(filesDir)
    val settings = Settings()

    class Services(filesDir: File) {
        private val eventsHolders = EventsHolders()
        private val fileLoader = CampaignFileLoader(filesDir)
        fun eventsHolders(): EventsHolders = eventsHolders
        fun fileLoader(): CampaignFileLoader = fileLoader
    }

    class Settings {
        private val adInPlay = InPlayCampaigns()
        fun adInPlay(): InPlayCampaigns = adInPlay
    }
}

/** A campaign's state: whether its background is showing. */
class AdState(val campaignId: String, val hasBackground: Boolean)

class AdStateSourceImpl {
    val states = MutableSharedFlow<AdState>(extraBufferCapacity = 8)
}

fun AppComponent5.runInScope(block: suspend CoroutineScope.() -> Unit): Job = getScope().launch(block = block)

fun AppComponent5.getServiceRegistry(): Any = ServiceLocator.inPlayServiceRegistry.value

fun AppComponent5.getAdStateSource(): Any = ServiceLocator.inPlayAdStates.value
