package pellevan.saykit.core

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pellevan.saykit.R
import pellevan.shared.util.dpToPx

typealias InPlayAdControllerImpl = AdPlacementController

class AdPlacementController(host: AppComponent2) : AdInPlayApi, AppComponent5 by host.inPlayHost {

    val host: AppComponent5 = host.inPlayHost

    var isInitialized = false
    var container: CardView? = null
    var pendingCall: EventsHolder? = null

    val isVisible = MutableStateFlow(false)
    val contentSize = ViewSizeHolder()
    val loadedAds = MutableStateFlow<List<LoadedAdImpl?>>(emptyList())
    val busy = AtomicBoolean(false)

    var adWidth: Int = 0
    var adHeight: Int = 0
    var adSize: Int = 0

    val events: MutableSharedFlow<Any> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    suspend fun startAd(config: InPlayConfig) {
        if (isInitialized) return

        val location = config.location ?: return

        (getServiceRegistry() as ServiceRegistryImpl).services.eventsHolders().create(location)
            .also { pendingCall = it }
            .prepare()

        runInScope {
            val d = getServiceRegistry() as ServiceRegistryImpl
            val q = d.settings.adInPlay().find(location)
            val p = q?.config?.placement()
            val backK = p?.backgroundImageFilename ?: return@runInScope

            val ld = d.services.fileLoader()
            val result = ld.load(backK, 0L)
            if (result is Unit) {
                loadedAds.value = listOf(null)
            }
        }
        isInitialized = true

        (getAdStateSource() as AdStateSourceImpl).states.onEach { vo ->
            if (vo.campaignId == location.campaignId) {
                val visible = vo.hasBackground
                if (isVisible.value != visible) {
                    isVisible.value = visible
                }
            }
        }.launchIn(getScope())

        runInScope {
            val d = getServiceRegistry() as ServiceRegistryImpl
            val q = d.settings.adInPlay().find(location)
            val p = q?.config?.placement() ?: return@runInScope

            if (!p.hasBackground) return@runInScope
            if (loadedAds.value.isNotEmpty()) return@runInScope
            if (busy.getAndSet(true)) return@runInScope

            try {
                if (!p.value.isNullOrEmpty()) {
                    loadedAds.value = listOf(null)
                } else {
                    val ld = d.services.fileLoader()
                    val loaded = ld.load(p.backgroundImageFilename, 0L)
                    if (loaded is Unit) {
                        loadedAds.value = listOf(null)
                    }
                }
            } finally {
                busy.set(false)
            }
        }
    }

    // Falls back to the screen size when the content view size is not known yet.
    fun validateViewPosition(left: Int, top: Int, viewWidth: Int): Boolean {
        val size = contentSize.size

        val cw: Int
        val ch: Int

        if (size == null || size.width <= 0 || size.height <= 0) {
            (host.getNetwork() as SayKitLogger).log("[AdInPlayController][validateViewPosition] Content view size is null")
            val systemBars = host.getScreenInfoProvider().getScreenSize()
            cw = systemBars.width
            ch = systemBars.height
        } else {
            cw = size.width
            ch = size.height
        }

        val half = viewWidth / 2
        val fitsHorizontally = (left - half >= 0) && (left + half <= cw)
        val fitsVertically = (top - half >= 0) && (top + half <= ch)
        val valid = fitsHorizontally && fitsVertically

        if (!valid) {
            val desc = "Incorrect positioning. Position - ($left,$top), ad size - $viewWidth, screen size - ($cw,$ch)"
            (host.getNetwork() as SayKitLogger)
                .log("[AdInPlayController][validateViewPosition] $desc")
            events.tryEmit(PlacementError(desc))
        }

        return valid
    }

    fun layout(x: Int, y: Int, viewWidth: Int, viewHeight: Int): Boolean {
        val minSize = host.getContext().resources.getDimensionPixelSize(R.dimen.sk_ad_in_play_view_size)
        val asset = viewHeight.dpToPx(host.getContext())

        if (viewWidth != viewHeight || asset < minSize) {
            val desc = "Incorrect size. Current size - $asset, minimum size allowed - $minSize"
            (host.getNetwork() as SayKitLogger).log("[AdInPlayController][isValidAdPlacement] $desc")
            events.tryEmit(PlacementError(desc))
            return false
        }

        val px = x.dpToPx(host.getContext())
        val py = y.dpToPx(host.getContext())

        if (!validateViewPosition(px, py, asset)) return false

        adSize = asset
        adWidth = px
        adHeight = py
        return true
    }

    fun removeAdView() {
        container?.removeAllViews()
        (container as View?)?.parent
            ?.let { if (it is ViewGroup) it.removeView(container) }
        container = null
    }
}
