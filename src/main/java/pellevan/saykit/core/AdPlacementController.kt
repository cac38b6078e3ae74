/*
 * Shows an in-play ad view over the current activity and keeps it in step with placement settings
 * and ad state. startAd creates and prepares an events holder, then starts flows in the
 * controller's scope. These flows put each loaded view on screen, remove it when isVisible turns
 * false, and copy the hasBackground flag of matching campaign states into isVisible. showAdView
 * places the card from adSize, adWidth and adHeight, which only a successful layout call sets.
 * Placement problems are logged and pushed as PlacementError to events.
 */
package pellevan.saykit.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import pellevan.saykit.R
import pellevan.shared.util.dpToPx

typealias InPlayAdControllerImpl = AdPlacementController

class AdPlacementController(host: AppComponent2) : AdInPlayApi, AppComponent5 by host.inPlayHost {

    val host: AppComponent5 = host.inPlayHost

    /**
     * Set by startAd once its first background-image block has been handed to runInScope; after
     * that, every further startAd call returns at once.
     */
    var isInitialized = false
    var container: CardView? = null
    /**
     * Holds the events holder that startAd creates and prepares for the config location.
     */
    var pendingCall: EventsHolder? = null

    val isVisible = MutableStateFlow(false)
    val contentSize = ViewSizeHolder()
    /**
     * startAd sets this to a one-element list holding null when the background image loads or the
     * placement value is present; any non-empty list makes the later loading block skip.
     */
    val loadedAds = MutableStateFlow<List<LoadedAdImpl?>>(emptyList())
    /**
     * Guards the second loading block in startAd so that two runs never load at the same time; it
     * is reset in finally even if loading throws.
     */
    val busy = AtomicBoolean(false)
    /** The MAX native loaders of the in-play unit (InplayAdsLoader's loads). */
    val nativeLoaders = CopyOnWriteArrayList<MaxNativeAdLoader>()

    /**
     * These hold the centre x, the centre y and the side length of the ad view in pixels. Only a
     * successful layout call writes them, and showAdView reads them.
     */
    var adWidth: Int = 0
    var adHeight: Int = 0
    var adSize: Int = 0

    /**
     * With no replay, 8 extra slots and DROP_OLDEST, tryEmit never suspends and never fails;
     * errors emitted while nobody is subscribed are lost.
     */
    val events: MutableSharedFlow<Any> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    suspend fun startAd(config: InPlayConfig) {
        if (isInitialized) return

        // A null location returns before isInitialized is set, so a later call can try again.
        val location = config.location ?: return

        (getServiceRegistry() as ServiceRegistryImpl).services.eventsHolders().create(location)
            .also { pendingCall = it }
            .prepare()

        runInScope {
            val d = getServiceRegistry() as ServiceRegistryImpl
            val q = d.settings.adInPlay().find(location)
            val p = q?.config?.placement()
            // Without a placement or a background file name, the block ends and loadedAds stays as
            // it is.
            val backK = p?.backgroundImageFilename ?: return@runInScope

            val ld = d.services.fileLoader()
            val result = ld.load(backK, 0L)
            // The load counts as a success only when the result is Unit; any other result leaves
            // loadedAds unchanged.
            if (result is Unit) {
                loadedAds.value = listOf(null)
            }
        }
        isInitialized = true

        // Each view that InplayAdsLoader sends into the channel is shown on the main dispatcher.
        channelFlow { InplayAdsLoader(this@AdPlacementController).run(this) }
            .onEach { view -> withContext(host.config.mainDispatcher) { showAdView(view) } }
            .launchIn(getScope())
        // Removal is driven by isVisible alone: a false value removes the current card on the main
        // dispatcher.
        isVisible.onEach { visible -> if (!visible) withContext(host.config.mainDispatcher) { removeAdView() } }
            .launchIn(getScope())

        (getAdStateSource() as AdStateSourceImpl).states.onEach { vo ->
            if (vo.campaignId == location.campaignId) {
                // Only states for this location's campaign count, and their hasBackground value
                // becomes the visibility.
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
            // Skips when an earlier step has already filled loadedAds.
            if (loadedAds.value.isNotEmpty()) return@runInScope
            // getAndSet(true) claims the flag atomically; if another run already holds it, this
            // one returns without loading.
            if (busy.getAndSet(true)) return@runInScope

            try {
                // A non-empty placement value counts as ready without loading the background file.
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

        // The view is treated as a square of side viewWidth centred at (left, top). With viewWidth
        // 100, left 40 fails because 40 - 50 < 0, and on content 1080 wide, left 1040 fails
        // because 1040 + 50 > 1080.
        val half = viewWidth / 2
        val fitsHorizontally = (left - half >= 0) && (left + half <= cw)
        val fitsVertically = (top - half >= 0) && (top + half <= ch)
        val valid = fitsHorizontally && fitsVertically

        if (!valid) {
            val desc = "Incorrect positioning. Position - ($left,$top), ad size - $viewWidth, screen size - ($cw,$ch)"
            (host.getNetwork() as SayKitLogger)
                .log("[AdInPlayController][validateViewPosition] $desc")
            // tryEmit keeps this check non-suspending, and the error reaches any current
            // subscribers of events.
            events.tryEmit(PlacementError(desc))
        }

        return valid
    }

    /**
     * Takes the position and size in dp, checks them, and stores the pixel values on success.
     */
    fun layout(x: Int, y: Int, viewWidth: Int, viewHeight: Int): Boolean {
        val minSize = host.getContext().resources.getDimensionPixelSize(R.dimen.sk_ad_in_play_view_size)
        val asset = viewHeight.dpToPx(host.getContext())

        // Width and height are compared in dp and must be equal; the height converted to px must
        // also reach the sk_ad_in_play_view_size dimension.
        if (viewWidth != viewHeight || asset < minSize) {
            val desc = "Incorrect size. Current size - $asset, minimum size allowed - $minSize"
            (host.getNetwork() as SayKitLogger).log("[AdInPlayController][isValidAdPlacement] $desc")
            events.tryEmit(PlacementError(desc))
            return false
        }

        val px = x.dpToPx(host.getContext())
        val py = y.dpToPx(host.getContext())

        if (!validateViewPosition(px, py, asset)) return false

        // The fields are written only after both checks pass, so a failed layout keeps the
        // previous placement.
        adSize = asset
        adWidth = px
        adHeight = py
        return true
    }

    /** Puts [view] in the container on the current activity, centred at (adWidth, adHeight), adSize wide and high. */
    fun showAdView(view: View) {
        // Without an activity nothing is shown, and any current card stays where it is.
        val activity = host.storage.activityFlow.value ?: return
        // Removing first keeps at most one card on screen. The view is also detached from its old
        // parent, because Android will not add a view that already has a parent.
        removeAdView()
        (view.parent as? ViewGroup)?.removeView(view)
        val card = CardView(activity)
        card.addView(view)
        val params = FrameLayout.LayoutParams(adSize, adSize)
        // The margins place the card's top-left corner so that its centre lands at (adWidth,
        // adHeight); a centre of 500 with size 200 gives a margin of 400.
        params.leftMargin = adWidth - adSize / 2
        params.topMargin = adHeight - adSize / 2
        activity.addContentView(card, params)
        container = card
    }

    /**
     * Empties the card, detaches it from its parent and clears container; when no card is shown,
     * it does nothing.
     */
    fun removeAdView() {
        container?.removeAllViews()
        (container as View?)?.parent
            ?.let { if (it is ViewGroup) it.removeView(container) }
        container = null
    }
}
