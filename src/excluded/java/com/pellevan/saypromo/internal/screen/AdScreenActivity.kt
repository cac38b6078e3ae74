/*
 * Runs a full-screen ad for one stored ad entry, picked by the "key" intent extra, and reports its
 * lifecycle through tracking calls, tracking URLs and the ad show callback. onCreate loads the
 * entry, then starts the video or web creative. A Both creative starts with video, and a close
 * click switches to the web part. The state field records which creative is on screen, and
 * onResume, onPause, onDestroy and clickClose branch on it. The activity ends through one of the
 * two closeScreen methods, which set isClosed so onDestroy does not report an extra error.
 */
package com.pellevan.saypromo.internal.screen

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.pellevan.saypromo.R
import com.pellevan.saypromo.SayPromo
import com.pellevan.saypromo.SayPromoAdShowCallback
import com.pellevan.saypromo.SayPromoThrowable
import com.pellevan.saypromo.internal.InternalData
import com.pellevan.saypromo.internal.common.TimeDiffer
import com.pellevan.saypromo.internal.manager.EventsManager
import com.pellevan.saypromo.internal.manager.FilesManager
import com.pellevan.saypromo.internal.model.data.CloseActionData
import com.pellevan.saypromo.internal.model.data.ClosePositionData
import com.pellevan.saypromo.internal.model.data.ContentData
import com.pellevan.saypromo.internal.model.data.CreativeData
import com.pellevan.saypromo.internal.model.data.LogoPositionData
import com.pellevan.saypromo.internal.model.data.VideoSizeData
import com.pellevan.saypromo.internal.util.TimeDiff
import com.pellevan.saypromo.internal.util.cancelChildren
import com.pellevan.saypromo.internal.util.getAsInt
import com.pellevan.saypromo.internal.util.getAsLong
import com.pellevan.saypromo.internal.util.getAsString
import com.pellevan.saypromo.internal.util.seconds
import com.pellevan.saypromo.internal.widget.VideoPlayerView
import com.pellevan.saypromo.internal.widget.WebPlayerView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

/**
 * Abstract, so only subclasses are launched. Views, timers and the state field are owned by one
 * instance and touched only on the main thread or through uiCoroutineContext.
 */
internal abstract class AdScreenActivity : Activity() {
    /**
     * Internal rather than private so the closure classes can use the same click debounce timer.
     */
    internal lateinit var clickTimeDiff: TimeDiff
    private lateinit var eventsManager: EventsManager
    private lateinit var filesManager: FilesManager
    private lateinit var ioCoroutineContext: CoroutineContext
    private lateinit var ioCoroutineScope: CoroutineScope
    /**
     * Stays false when onCreate finishes early. onDestroy then skips every step that reads the
     * lateinit fields.
     */
    private var isInitialized = false
    /**
     * Set by both closeScreen methods before finish(). If the activity is destroyed while this is
     * false, an error is reported.
     */
    private var isClosed = false
    /**
     * Lets resume() tell a real return from background apart from the first onResume after
     * onCreate.
     */
    private var isPaused = false
    private lateinit var internalData: InternalData
    private lateinit var sayPromoAdShowCallback: SayPromoAdShowCallback
    /**
     * Starts as None, so lifecycle callbacks that arrive before a creative starts match no branch
     * and do nothing.
     */
    private var state: State = State.None()
    private lateinit var timeDiffer: TimeDiffer
    private lateinit var timerTimeDiff: TimeDiff
    private lateinit var uiCoroutineContext: CoroutineContext
    private lateinit var uiCoroutineScope: CoroutineScope

    private lateinit var rootView: View

    private lateinit var containerView: View
    internal lateinit var videoPlayerView: VideoPlayerView
    private lateinit var webPlayerView: WebPlayerView

    internal lateinit var closeContainerView: ViewGroup
    internal lateinit var closeImageView: View
    private lateinit var closeSpaceView: View
    internal lateinit var closeTextView: TextView

    private lateinit var progressView: View
    /**
     * Each animator is kept so the next start or cancelAll can cancel it. Without this, two
     * animators could drive the same view.
     */
    private var progressValueAnimator: ValueAnimator? = null
    private var textValueAnimator: ValueAnimator? = null
    private var closeValueAnimator: ValueAnimator? = null

    private lateinit var logoView: View

    /**
     * Converts dp to pixels with integer math. For example, 28 dp at densityDpi 480 gives
     * 28*480/160 = 84 px.
     */
    private fun getDp(dp: Int): Int {
        return dp * resources.displayMetrics.densityDpi / 160
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the immersive flags before the window content is set up.
        updateSystemBars()
        super.onCreate(savedInstanceState)

        val dependencies = SayPromo.getInstance(this).dependencies
        val adScreenDataStorage = dependencies.adScreenDataStorage.value
        val coroutineContexts = dependencies.coroutineContexts.value
        val coroutineScopeFactory = dependencies.coroutineScopeFactory.value
        val currentDuration = dependencies.currentDuration.value

        eventsManager = dependencies.eventsManager.value
        filesManager = dependencies.filesManager.value
        ioCoroutineContext = coroutineContexts.ioCoroutineContext
        ioCoroutineScope = dependencies.coroutineScope.value
        timeDiffer = dependencies.timeDiffer.value
        uiCoroutineContext = coroutineContexts.uiCoroutineContext
        // Creates a scope that belongs to this activity alone. cancelAll cancels only its
        // children, so the shared ioCoroutineScope is not affected.
        uiCoroutineScope = coroutineScopeFactory.create()
        clickTimeDiff = TimeDiff(currentDuration, false)
        timerTimeDiff = TimeDiff(currentDuration, true)

        // A missing key or a missing stored entry ends the screen at once, before isInitialized is
        // set. No callback or tracking is sent in that case.
        val key = intent.getStringExtra("key")
        if (key == null) {
            finish()
            return
        }

        val adScreenData = adScreenDataStorage.get(key)
        if (adScreenData == null) {
            finish()
            return
        }
        internalData = adScreenData.internalData
        sayPromoAdShowCallback = adScreenData.sayPromoAdShowCallback
        isInitialized = true

        // The impression and the onDisplayed callback fire once, before the layout is inflated.
        eventsManager.trackUrl(internalData.impressionHttpUrl)

        track("activity_create")
        track("ad_view_start")
        sayPromoAdShowCallback.onDisplayed()

        setContentView(R.layout.sp_activity_ad)

        closeImageView = findViewById(R.id.sp_close_image_view)
        closeContainerView = findViewById(R.id.sp_close_linear_layout)
        closeSpaceView = findViewById(R.id.sp_close_space)
        closeTextView = findViewById(R.id.sp_close_text_view)

        containerView = findViewById(R.id.sp_container_frame_layout)
        logoView = findViewById(R.id.sp_logo_image_view)
        progressView = findViewById(R.id.sp_progress_view)
        rootView = findViewById(android.R.id.content)
        videoPlayerView = findViewById(R.id.sp_video_player_view)
        webPlayerView = findViewById(R.id.sp_web_player_view)

        // Only the close image has a click listener. How clicks are handled depends on the state
        // at click time.
        closeImageView.setOnClickListener {
            clickClose()
        }

        // A Both creative plays its video first and keeps its web part for clickClose to open
        // later.
        internalData.creativeData.run {
            when(this) {
                is CreativeData.Both -> startVideo(video, web)
                is CreativeData.Video -> startVideo(video, null)
                is CreativeData.Web -> startWeb(web)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        updateSystemBars()
        track("activity_resume")

        // On the first resume after onCreate, isPaused is still false, so resume() does nothing
        // and the counters started by startVideo or startWeb are not started twice.
        when (val state = state) {
            is State.Video -> {
                // Must run before isPaused is cleared below, because resume() acts only while the
                // flag is still set.
                resume(state.video.closeActionData)
                videoPlayerView.resume()
            }
            is State.Web -> resume(state.web.closeActionData)
            else -> {}
        }

        isPaused = false
        timerTimeDiff.resume()
    }

    override fun onPause() {
        track("activity_pause")

        isPaused = true
        timerTimeDiff.pause()
        // Cancels the close counter and timer coroutines and all animators. resume() starts them
        // again from the time left.
        cancelAll()

        when (state) {
            is State.Video -> videoPlayerView.pause()
            else -> {}
        }

        super.onPause()
    }

    override fun onDestroy() {
        // Guarded because internalData and the views are lateinit and never set when onCreate
        // returned early.
        if (isInitialized) {
            track("activity_destroy")

            // Runs on the shared IO scope, so the per-activity cancelAll below does not stop it.
            ioCoroutineScope.launch(ioCoroutineContext) { filesManager.clear(internalData.adId) }
            cancelAll()

            when (state) {
                is State.Video -> stopVideo()
                is State.Web -> stopWeb()
                else -> {}
            }

            // Covers any destroy that did not pass through a closeScreen method, and reports the
            // isFinishing value.
            if (!isClosed) {
                onError(
                    SayPromoThrowable.Display.Finished("AdActivity was destroyed, isFinishing=$isFinishing")
                )
            }
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back press is ignored while the ad is shown
    }

    /**
     * Calls the callback with the fraction 0 to 1 over 200 ms, accelerating. A new call cancels
     * any running close animation first.
     */
    internal fun animateClose(callback: (ratio: Float) -> Unit) {
        cancelCloseAnimation()

        val animator = ValueAnimator.ofInt(0, 100).apply {
            duration = 200
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                callback(it.animatedFraction)
            }
            start()
        }
        closeValueAnimator = animator
    }

    /**
     * Grows the progress bar from the share already played to the full container width, over the
     * time that is left. For example, width 1000, currentTime 3000 and allTime 15000 give a start
     * of 200 px and a duration of 12000. The units are the same as the arguments.
     */
    internal fun animateProgress(currentTime: Int, allTime: Int) {
        cancelProgressAnimation()

        val endWidth: Int = containerView.width
        val startWidth: Int = endWidth * currentTime / allTime

        val animator = ValueAnimator.ofInt(startWidth, endWidth).apply {
            duration = (allTime - currentTime).getAsLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                progressView.updateWidth(it.animatedValue as Int)
            }
            start()
        }
        progressValueAnimator = animator
    }

    /**
     * Animates the close text from its current width to the target, such as a value from
     * getTextWidth, in 200 ms.
     */
    internal fun animateText(width: Int) {
        cancelTextAnimation()

        val animator = ValueAnimator.ofInt(closeTextView.width, width).apply {
            duration = 200
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                closeTextView.updateWidth(it.animatedValue as Int)
            }
            start()
        }
        textValueAnimator = animator
    }

    private fun cancelAll() {
        uiCoroutineScope.cancelChildren()
        cancelCloseAnimation()
        cancelProgressAnimation()
        cancelTextAnimation()
    }

    private fun cancelCloseAnimation() {
        closeValueAnimator?.cancel()
        closeValueAnimator = null
    }

    private fun cancelProgressAnimation() {
        progressValueAnimator?.cancel()
        progressValueAnimator = null
    }

    private fun cancelTextAnimation() {
        textValueAnimator?.cancel()
        textValueAnimator = null
    }

    private fun clickClose() {
        // Ignores a click that comes less than one second after the last accepted one, then clears
        // the timer so the next click is measured from here.
        if (clickTimeDiff.value < 1.seconds) {
            return
        }
        clickTimeDiff.clear()

        track("activity_close_click")

        val creativeData = internalData.creativeData
        // In Video state with a Both creative, the close button moves to the web part instead of
        // finishing. Every other case ends the screen normally.
        when (state) {
            is State.Video -> {
                if (creativeData is CreativeData.Both) {
                    stopVideo()
                    startWeb(creativeData.web)
                } else {
                    closeScreenWithFinishCallback()
                }
            }
            is State.Web -> {
                closeScreenWithFinishCallback()
            }
            else -> {}
        }
    }

    /**
     * Tracks the click first, then opens a target. storeId takes priority over resultUrl. If both
     * are null, only the click is reported.
     */
    internal fun clickContent(x: Float, y: Float, place: String) {
        onClick(x, y, place)

        val resultUrl = internalData.resultUrl
        val storeId = internalData.storeId
        if (storeId != null) {
            // The market scheme is tried first. If no activity handles it, open() catches the
            // exception and returns false, and the https store page is opened instead.
            if (!open("market://details?id=$storeId")) {
                open("https://play.google.com/store/apps/details?id=$storeId")
            }
        } else if (resultUrl != null) {
            open(resultUrl)
        }
    }

    internal fun closeScreenWithErrorCallback(throwable: SayPromoThrowable.Display) {
        // Set before onError and finish() so onDestroy does not send a second error.
        isClosed = true

        onError(throwable)

        finish()
    }

    internal fun closeScreenWithFinishCallback() {
        // Sends ad_view_finish, the close URL and onHidden in that order before finishing.
        // isClosed prevents the destroy-time error.
        isClosed = true

        track("ad_view_finish")
        eventsManager.trackUrl(internalData.closeHttpUrl)

        sayPromoAdShowCallback.onHidden()

        finish()
    }

    /**
     * Picks the close text width from the time left: under 1 s gives 0 (hidden), under 10 s gives
     * 28 dp for one digit, and otherwise 38 dp. For example, 5 s gives 28 dp and 12 s gives 38 dp.
     */
    internal fun getTextWidth(duration: Duration): Int {
        return when {
            duration < 1.seconds -> 0
            duration < 10.seconds -> getDp(28)
            else -> getDp(38)
        }
    }

    private fun onClick(x: Float, y: Float, place: String) {
        // Uses a fixed '.' separator so the coordinates do not depend on the device locale. At
        // most two decimals are kept, so 10.5f becomes "10.5" and 3.0f becomes "3".
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.ENGLISH)
        decimalFormatSymbols.decimalSeparator = '.'
        val decimalFormat = DecimalFormat("#.##", decimalFormatSymbols)
        val xString = decimalFormat.format(x)
        val yString = decimalFormat.format(y)

        track("ad_view_click", "x=${xString}, y=${yString}, place=$place")

        val clickHttpUrl = internalData.clickHttpUrl
        // Appends x and y to the click URL.
        val httpUrlBuilder = clickHttpUrl
            .newBuilder()
            .addQueryParameter("x", xString)
            .addQueryParameter("y", yString)

        // If the click URL has a parameter whose value is the placeholder "__ORIGIN__", that value
        // is replaced with the place. For example, ?src=__ORIGIN__ becomes ?src=html.
        val placeKey = clickHttpUrl.findQueryParameterName("__ORIGIN__")
        placeKey?.let {
            httpUrlBuilder.setQueryParameter(it, place)
        }

        val httpUrl = httpUrlBuilder.build()
        eventsManager.trackUrl(httpUrl)

        sayPromoAdShowCallback.onClick()
    }

    private fun onError(throwable: SayPromoThrowable.Display) {
        // The same string goes both to the debug event and to the "extra" query parameter of the
        // error URL.
        val extra = throwable.getAsString()
        track("ad_view_error", extra)

        val httpUrl = internalData.errorHttpUrl
            .newBuilder()
            .addQueryParameter("extra", extra)
            .build()

        eventsManager.trackUrl(httpUrl)

        sayPromoAdShowCallback.onError(throwable)
    }

    /**
     * Returns false instead of throwing when parsing or starting the activity fails, which is how
     * clickContent's fallback is chosen.
     */
    private fun open(url: String): Boolean {
        track("activity_open_url", url)

        return try {
            val parseUrl = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, parseUrl))
            true
        } catch(throwable: Throwable) {
            false
        }
    }

    private fun resume(closeActionData: CloseActionData) {
        // Acts only after a pause, because onPause cancelled the running counter or timer.
        if (!isPaused) {
            return
        }

        when (closeActionData) {
            is CloseActionData.Counter -> {
                // Restarts the counter with the time left. For example, a 5 s counter paused after
                // 2 s resumes at 3 s. If no time is left, the close button is shown at once.
                val remaining = closeActionData.duration - timerTimeDiff.value
                if (remaining > Duration.ZERO) {
                    updateCloseViewCounter(remaining)
                } else {
                    updateCloseViewNone()
                }
            }
            is CloseActionData.None -> updateCloseViewNone()
            is CloseActionData.Timer -> {
                val remaining = closeActionData.duration - timerTimeDiff.value
                if (remaining > Duration.ZERO) {
                    updateCloseViewTimer(remaining)
                } else {
                    updateCloseViewNone()
                }
            }
        }
    }

    // Fits the video into the root view keeping its aspect ratio
    private fun setVideoPaddings(videoSizeData: VideoSizeData) {
        // Reads the measured root size, so it is called from doOnPreDraw after layout, not
        // directly in startVideo.
        val containerHeight = rootView.height
        val containerWidth = rootView.width
        var outHeight = videoSizeData.height
        var outWidth = videoSizeData.width

        // Compares aspect ratios by cross-multiplying, which avoids fractions. A smaller
        // widthProduct means the video is relatively taller than the root, so it fills the height
        // and its width is scaled.
        val widthProduct = outWidth * containerHeight
        val heightProduct = outHeight * containerWidth

        if (widthProduct < heightProduct) {
            outWidth = widthProduct / outHeight
            videoPlayerView.updateSize(containerHeight, outWidth)
            // Side padding is applied only when the scaled width is more than half the root width.
            // A narrower video keeps zero padding.
            if (outWidth > containerWidth / 2) {
                val padding = (containerWidth - outWidth) / 2
                rootView.setPadding(padding, 0, padding, 0)
            } else {
                rootView.setPadding(0, 0, 0, 0)
            }
        } else if (widthProduct > heightProduct) {
            // A wider video fills the width. For example, a 1080x1920 video in a 1080x2400 root
            // gives a height of 2073600/1080 = 1920, which is over 1200, so the top and bottom
            // padding is (2400-1920)/2 = 240.
            outHeight = heightProduct / outWidth
            videoPlayerView.updateSize(outHeight, containerWidth)
            if (outHeight > containerHeight / 2) {
                val padding = (containerHeight - outHeight) / 2
                rootView.setPadding(0, padding, 0, padding)
            } else {
                rootView.setPadding(0, 0, 0, 0)
            }
        } else {
            // Equal ratios fill the whole root with no padding.
            videoPlayerView.updateSize(containerHeight, containerWidth)
            rootView.setPadding(0, 0, 0, 0)
        }
    }

    private fun startVideo(videoData: ContentData.Video, webData: ContentData.Web?) {
        // Cancels the old coroutines and animators before switching state, so a counter from the
        // previous creative cannot change the new close view.
        val localState = State.Video(videoData)
        cancelAll()
        this.state = localState
        clickTimeDiff.clear()
        // Both timers restart, so the close delays and the click debounce count from the start of
        // this creative.
        timerTimeDiff.clear()

        track("activity_video_start")

        progressView.visibility = if (videoData.showProgressBar) View.VISIBLE else View.GONE
        videoPlayerView.visibility = View.VISIBLE
        webPlayerView.visibility = View.GONE
        videoPlayerView.run {
            // webData is handed to the closure, which lets the video callbacks move on to the web
            // part of a Both creative.
            setCallback(AdScreenActivityStartVideoVideoPlayerViewCallbackClosure(videoData, this@AdScreenActivity, webData))
            start(videoData.file.path)
        }
        updateClosePosition(videoData.closePositionData)
        updateCloseView(videoData.closeActionData)
        updateSayPosition(videoData.logoPositionData)

        // Clears padding from any earlier layout before the pre-draw pass measures the root and
        // sets new padding.
        rootView.setPadding(0, 0, 0, 0)
        rootView.doOnPreDraw { setVideoPaddings(videoData.videoSizeData) }
    }

    internal fun startWeb(webData: ContentData.Web) {
        val localState = State.Web(webData)
        cancelAll()
        this.state = localState
        // Resets the click timer, so a web click within one second of the close click that opened
        // this page is ignored.
        clickTimeDiff.clear()
        timerTimeDiff.clear()

        track("activity_web_start")

        progressView.visibility = View.GONE
        videoPlayerView.visibility = View.GONE
        webPlayerView.visibility = View.VISIBLE
        val webPlayerViewCallback = object : WebPlayerView.Callback {
            override fun onClick(x: Float, y: Float) {
                // Web clicks share the one-second debounce with the close button through
                // clickTimeDiff.
                if (clickTimeDiff.value < 1.seconds) {
                    return
                }
                clickTimeDiff.clear()

                track("activity_web_click")

                clickContent(x, y, "html")
            }

            override fun onError(throwable: SayPromoThrowable.Display.Web) {
                track("activity_web_error")

                // Detaches the callback before closing, so no further web events are handled
                // during finish.
                stopWeb()
                closeScreenWithErrorCallback(throwable)
            }

            override fun onEvent(data: String) {
                track("activity_web_event")

                track("ad_view_event", data)

                val eventHttpUrl = internalData.eventHttpUrl

                val httpUrlBuilder = eventHttpUrl
                    .newBuilder()

                // Puts the event data into the parameter whose value is "__EVENT__". Without such
                // a parameter, the event URL is sent unchanged.
                val paramName = eventHttpUrl.findQueryParameterName("__EVENT__")
                paramName?.let {
                    httpUrlBuilder.setQueryParameter(it, data)
                }

                val httpUrl = httpUrlBuilder.build()
                eventsManager.trackUrl(httpUrl)
            }
        }
        webPlayerView.setCallback(webPlayerViewCallback)
        // Loads the creative from its local file path.
        webPlayerView.loadUrl("file://${webData.file.path}")
        updateClosePosition(webData.closePositionData)
        updateCloseView(webData.closeActionData)
        updateSayPosition(webData.logoPositionData)

        rootView.setPadding(0, 0, 0, 0)
    }

    /**
     * Detaches the callback before stopping, so the player's stop events do not reach the
     * activity.
     */
    internal fun stopVideo() {
        track("activity_video_stop")

        videoPlayerView.setCallback(null)
        videoPlayerView.stop()
    }

    private fun stopWeb() {
        track("activity_web_stop")
        webPlayerView.setCallback(null)
    }

    private fun track(name: String, data: String? = null) {
        // Every debug event carries the app, ad and place IDs plus a duration that timeDiffer
        // derives from internalData.duration.
        val eventDuration = timeDiffer.getDiff(internalData.duration)
        val appId = internalData.appId
        val adId = internalData.adId

        eventsManager.trackDebug(
            name = name,
            eventDuration = eventDuration,
            appId = appId,
            adId = adId,
            data = data,
            placeId = internalData.placeId,
        )
    }

    private fun updateClosePosition(closePositionData: ClosePositionData) {
        when (closePositionData) {
            ClosePositionData.TOP_LEFT -> {
                closeImageView.setPadding(getDp(12), getDp(12), getDp(20), getDp(20))
                closeImageView.updateGravity(Gravity.TOP or Gravity.START)
                closeContainerView.updateGravity(Gravity.TOP or Gravity.START)
                closeTextView.setPadding(0, 0, getDp(8), 0)
                // Moves the spacer to the front of the close container for a top-left close, and
                // to the end for a top-right close. The index check skips the move when the spacer
                // is already in place.
                if (closeContainerView.indexOfChild(closeSpaceView) != 0) {
                    closeContainerView.removeView(closeSpaceView)
                    closeContainerView.addView(closeSpaceView, 0)
                }
            }
            ClosePositionData.TOP_RIGHT -> {
                closeImageView.setPadding(getDp(20), getDp(12), getDp(12), getDp(20))
                closeImageView.updateGravity(Gravity.TOP or Gravity.END)
                closeContainerView.updateGravity(Gravity.TOP or Gravity.END)
                closeTextView.setPadding(getDp(8), 0, 0, 0)
                if (closeContainerView.indexOfChild(closeSpaceView) == 0) {
                    closeContainerView.removeView(closeSpaceView)
                    closeContainerView.addView(closeSpaceView)
                }
            }
            else -> {}
        }
    }

    /**
     * Chooses the close button mode: Counter shows a dimmed button with a countdown, None shows a
     * clickable button, and Timer hides everything until its coroutine runs.
     */
    private fun updateCloseView(closeActionData: CloseActionData) {
        when (closeActionData) {
            is CloseActionData.Counter -> updateCloseViewCounter(closeActionData.duration)
            is CloseActionData.None -> updateCloseViewNone()
            is CloseActionData.Timer -> updateCloseViewTimer(closeActionData.duration)
        }
    }

    private fun updateCloseViewCounter(duration: Duration) {
        closeImageView.alpha = 0.5f
        closeImageView.isClickable = false
        closeImageView.visibility = View.VISIBLE
        closeContainerView.alpha = 1.0f
        closeContainerView.visibility = View.VISIBLE
        closeTextView.alpha = 1.0f
        closeTextView.visibility = View.VISIBLE

        // Whole seconds are shown as text, and the same value goes to the countdown closure.
        val seconds = duration.seconds.getAsInt()

        closeTextView.text = seconds.getAsString()
        val animationWidth = getTextWidth(duration)
        closeTextView.updateWidth(animationWidth)

        // Launched on the per-activity scope, so cancelAll stops it on pause and on state change.
        uiCoroutineScope.launch(
            uiCoroutineContext,
            block = AdScreenActivityUpdateCloseViewCounterClosure(duration, seconds, this)
        )
    }

    private fun updateCloseViewNone() {
        closeImageView.alpha = 1.0f
        closeImageView.isClickable = true
        closeImageView.visibility = View.VISIBLE
        closeContainerView.alpha = 1.0f
        closeContainerView.visibility = View.VISIBLE
        closeTextView.alpha = 0.0f
        closeTextView.visibility = View.GONE
    }

    private fun updateCloseViewTimer(duration: Duration) {
        // Hides the whole close area. Only the launched closure can bring it back.
        closeImageView.alpha = 0.0f
        closeImageView.isClickable = false
        closeImageView.visibility = View.GONE
        closeContainerView.alpha = 0.0f
        closeContainerView.visibility = View.GONE
        closeTextView.alpha = 0.0f
        closeTextView.visibility = View.GONE

        uiCoroutineScope.launch(
            uiCoroutineContext,
            block = AdScreenActivityUpdateCloseViewTimerClosure(duration, this)
        )
    }

    /**
     * NONE hides the logo. Every other handled position makes it visible and sets its gravity.
     */
    private fun updateSayPosition(logoPositionData: LogoPositionData) {
        when (logoPositionData) {
            LogoPositionData.BOTTOM_LEFT -> {
                logoView.visibility = View.VISIBLE
                logoView.updateGravity(Gravity.BOTTOM or Gravity.START)
            }
            LogoPositionData.BOTTOM_RIGHT -> {
                logoView.visibility = View.VISIBLE
                logoView.updateGravity(Gravity.BOTTOM or Gravity.END)
            }
            LogoPositionData.NONE -> logoView.visibility = View.GONE
            LogoPositionData.TOP_LEFT -> {
                logoView.visibility = View.VISIBLE
                logoView.updateGravity(Gravity.TOP or Gravity.START)
            }
            LogoPositionData.TOP_RIGHT -> {
                logoView.visibility = View.VISIBLE
                logoView.updateGravity(Gravity.TOP or Gravity.END)
            }
            else -> {}
        }
    }

    private fun updateSystemBars() {
        // Reapplied on every resume and before content is set, keeping the ad full screen with the
        // status and navigation bars hidden.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
    }

    /**
     * Returns the name of the first query parameter whose value equals the given placeholder, or
     * null if there is none.
     */
    private fun HttpUrl.findQueryParameterName(value: String): String? {
        for (i in 0 until querySize) {
            if (queryParameterValue(i) == value) {
                return queryParameterName(i)
            }
        }
        return null
    }

    private fun View.doOnPreDraw(callback: () -> Unit) {
        // Registers a listener closure with the view and the callback.
        viewTreeObserver.addOnPreDrawListener(AdScreenActivityDoOnPreDrawOnPreDrawListenerClosure(this, callback))
    }

    private fun View.updateGravity(gravity: Int) {
        // The cast requires the view to be a direct child of a FrameLayout. The equality check
        // skips requestLayout when nothing changes.
        val layoutParams = layoutParams as FrameLayout.LayoutParams
        if (gravity == layoutParams.gravity) {
            return
        }
        layoutParams.gravity = gravity
        requestLayout()
    }

    private fun View.updateSize(height: Int, width: Int) {
        // Skips the layout pass when both sizes already match.
        val layoutParams = layoutParams
        if (height == layoutParams.height && width == layoutParams.width) {
            return
        }
        layoutParams.height = height
        layoutParams.width = width
        requestLayout()
    }

    /**
     * Called on every animator frame, so unchanged widths skip requestLayout.
     */
    private fun View.updateWidth(width: Int) {
        val layoutParams = layoutParams
        if (width == layoutParams.width) {
            return
        }
        layoutParams.width = width
        requestLayout()
    }

    /**
     * None is used only before a creative starts. Video and Web keep their content data, so
     * resume() can read the close settings.
     */
    private sealed class State {
        class None : State()
        class Video(val video: ContentData.Video) : State()
        class Web(val web: ContentData.Web) : State()
    }
}
