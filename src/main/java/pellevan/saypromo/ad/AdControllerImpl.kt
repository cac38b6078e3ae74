/*
 * Runs one ad's life through a state machine held in adControllerState, moving from Empty through
 * Loading and Loaded to Displayed and finally Destroyed. Public calls from the host (load, show,
 * destroy) and from the ad screen (displayed, click, event, hidden, error) act only in the states
 * they expect. In any other state they report an invalid-state debug event and change nothing.
 * Loading runs on two coroutines, a timeout and the real load, which race to leave Loading; each
 * private transition first checks that the state is still Loading, so only the first one to arrive
 * takes effect. Every exit to Destroyed removes the creative files, and the tracking helpers build
 * the ad's own tracking URLs with a client_time query.
 */
package pellevan.saypromo.ad

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.HttpUrl

import pellevan.saypromo.SayPromoAdLoadCallback
import pellevan.saypromo.SayPromoAdLoadError
import pellevan.saypromo.SayPromoAdLoadResult
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.SayPromoAdShowError
import pellevan.saypromo.SayPromoAdShowResult
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.platform.AdActivityLauncher
import pellevan.saypromo.util.asFormattedMessage
import pellevan.saypromo.util.replaceQuery
import pellevan.shared.util.DefaultCoroutineScope
import pellevan.shared.util.checkIsActive
import pellevan.shared.util.clear
import pellevan.shared.util.destroy
import pellevan.shared.util.ignoreErrorCoroutineContext
import pellevan.shared.util.nonCancelableCoroutineContext
import pellevan.shared.util.throwIfCancel

/**
 * Dependencies are delegated, so members such as adLoader, eventsManager, filesManager and
 * coroutineContexts are used here as if they were this class's own; adControllerState is read and
 * replaced by these methods while they hold the instance lock.
 */
internal class AdControllerImpl(
    var adControllerState: AdControllerState,
    dependencies: AdController.Dependencies,
) : AdController, AdController.Dependencies by dependencies {

    /**
     * Shared by the timeout job, the load job and the cleanup job; removeFiles clears it and
     * finally destroys it.
     */
    private val coroutineScope = DefaultCoroutineScope()

    /**
     * Recomputed on each read, so every tracking URL carries the time at which it was built rather
     * than when the ad loaded.
     */
    private val clientTime: String
        get() = dateTimeFormatter.format(currentDuration.value)

    @Synchronized
    override fun onDestroy() {
        // Only Loaded and Loading are torn down here; Empty and Displayed fall to the
        // invalid-state branch and keep their state, so a displayed ad is ended only through the
        // screen callbacks.
        when (val state = this.adControllerState) {
            is AdControllerState.Destroyed -> {
                // Do nothing
            }
            is AdControllerState.Loaded -> {
                val adParamsData = state.adParamsData
                // No callback is invoked on this path, because the host asked for the teardown
                // itself.
                this.adControllerState = AdControllerState.Destroyed(adParamsData)
                trackDebug(adParamsData, requestClear)
                removeFiles(adParamsData.resourceId)
            }
            is AdControllerState.Loading -> {
                val adParamsData = state.adParamsData
                this.adControllerState = AdControllerState.Destroyed(adParamsData)
                // state.adData is still null if the ad response has not arrived yet, in which case
                // trackError returns early and only the debug event is sent.
                trackLoadError(state.adData, "Cancel: external")
                // The pending load callback is not called; the load and timeout coroutines that
                // finish later find the state Destroyed and return without effect.
                trackDebug(adParamsData, requestEndCancel, "external")
                removeFiles(adParamsData.resourceId)
            }
            else -> {
                trackInvalidState(state, "onDestroy")
            }
        }
    }

    @Synchronized
    override fun onLoad(callback: SayPromoAdLoadCallback): SayPromoAdLoadResult {
        // Returns at once; the outcome of a started load arrives later through the callback, and a
        // rejected call gets an error result that names the current state.
        return when (val state = this.adControllerState) {
            is AdControllerState.Destroyed -> {
                trackInvalidState(state, "onLoad")
                SayPromoAdLoadResult.Error.AlreadyDestroyed()
            }
            is AdControllerState.Displayed -> {
                trackInvalidState(state, "onLoad")
                SayPromoAdLoadResult.Error.AlreadyDisplayed()
            }
            is AdControllerState.Empty -> {
                // startDuration is taken now, so the timings in later debug events are measured
                // from this call.
                val adParamsData = AdParamsData(
                    startDuration = currentDuration.value,
                    resourceId = state.resourceId,
                    placeId = state.placeId,
                )
                // State is switched to Loading before either coroutine starts, because both of
                // them return early unless they find Loading.
                this.adControllerState = AdControllerState.Loading(
                    adParamsData = adParamsData,
                    sayPromoAdLoadCallback = callback,
                    adData = null,
                )
                // Timeout job: after TIMEOUT it calls onLoadCancelWithTimeout, which does nothing
                // if the load has already moved the state out of Loading.
                coroutineScope.launch(coroutineContexts.work + ignoreErrorCoroutineContext) {
                    delay(TIMEOUT)
                    checkIsActive()
                    onLoadCancelWithTimeout()
                }
                // Load job: fetches the ad, records its data, downloads the creative package, then
                // publishes Loaded, checking between steps that the coroutine is still active.
                coroutineScope.launch(coroutineContexts.work + ignoreErrorCoroutineContext) {
                    val adData = try {
                        val adData = adLoader.load(
                            data = adParamsData,
                            bid = state.bidResponse,
                        )
                        checkIsActive()
                        trackDebug(adParamsData, requestStart)
                        // Storing adData while still Loading lets a later timeout, error or
                        // destroy report to the ad's own error URL, which needs a non-null AdData.
                        onLoadSuccessData(adData)
                        // A failure here, for example no disk space, lands in the same catch block
                        // as a failed fetch, so it also ends in onLoadError rather than Loaded.
                        creativePackageManager.downloadAndPrepare(
                            adParamsData = adParamsData,
                            creativeData = adData.creativeData,
                            templateData = adData.templateData,
                            cleanCache = adData.cleanCache,
                        )
                        adData
                    } catch (e: Throwable) {
                        // The exception is handed to throwIfCancel before any error mapping, so
                        // cancellation handling sits in that helper rather than in onLoadError.
                        throwIfCancel(e)
                        checkIsActive()
                        onLoadError(e)
                        return@launch
                    }
                    checkIsActive()
                    onLoadSuccessFull(adData)
                }
                SayPromoAdLoadResult.Ok()
            }
            is AdControllerState.Loaded -> {
                trackInvalidState(state, "onLoad")
                SayPromoAdLoadResult.Error.AlreadyLoaded()
            }
            is AdControllerState.Loading -> {
                trackInvalidState(state, "onLoad")
                SayPromoAdLoadResult.Error.AlreadyLoading()
            }
        }
    }

    @Synchronized
    override fun onShow(
        launcher: AdActivityLauncher,
        callback: SayPromoAdShowCallback
    ): SayPromoAdShowResult {
        // Only Loaded can be shown; Empty and Loading both answer NotLoadedYet.
        return when (val state = this.adControllerState) {
            is AdControllerState.Destroyed -> {
                trackInvalidState(state, "onShow")
                SayPromoAdShowResult.Error.AlreadyDestroyed()
            }
            is AdControllerState.Displayed -> {
                trackInvalidState(state, "onShow")
                SayPromoAdShowResult.Error.AlreadyDisplayed()
            }
            is AdControllerState.Empty -> {
                trackInvalidState(state, "onShow")
                SayPromoAdShowResult.Error.NotLoadedYet()
            }
            is AdControllerState.Loaded -> {
                val adData = state.adData
                val adParamsData = state.adParamsData
                // adScreenDataManager.set returns false when it refuses this ad; the state then
                // stays Loaded and the caller gets AlreadyDisplayed, so a later show may still
                // succeed.
                if (adScreenDataManager.set(adData, this)) {
                    // State becomes Displayed before launcher.show(), so the screen callbacks that
                    // follow already find the state they require.
                    this.adControllerState = AdControllerState.Displayed(
                        adData = adData,
                        adParamsData = adParamsData,
                        sayPromoAdShowCallback = callback,
                    )
                    trackDebug(adParamsData, adStart)
                    launcher.show()
                    SayPromoAdShowResult.Ok()
                } else {
                    trackInvalidState(state, "onShow")
                    trackDebug(adParamsData, adAlreadyDisplayed)
                    SayPromoAdShowResult.Error.AlreadyDisplayed()
                }
            }
            is AdControllerState.Loading -> {
                trackInvalidState(state, "onShow")
                SayPromoAdShowResult.Error.NotLoadedYet()
            }
        }
    }

    @Synchronized
    override fun onOpenLink() {
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                trackDebug(state.adParamsData, adClicked)
                // This forwards the click to the host's callback, while onClick below only sends
                // the click tracking URL.
                state.sayPromoAdShowCallback.onClick(state.adData.requestId)
            }
            else -> {
                trackInvalidState(state, "onOpenLink")
            }
        }
    }

    @Synchronized
    override fun onClick(origin: String, params: Map<String, String?>?) {
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                trackClick(state.adData, origin, params)
            }
            else -> {
                trackInvalidState(state, "onClick")
            }
        }
    }

    @Synchronized
    override fun onDestroyed() {
        // The system tore the screen down; this is handled like onHidden but with its own debug
        // message, and an already Destroyed state is ignored without logging.
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                val adData = state.adData
                val adParamsData = state.adParamsData
                trackClose(adData)
                trackDebug(adParamsData, adDestroyed, "Activity was destroyed by system")
                // stopUi moves the state to Destroyed before the host callback runs, so a host
                // that calls back into the controller from onHidden sees Destroyed.
                stopUi(adParamsData)
                state.sayPromoAdShowCallback.onHidden(adData.requestId)
            }
            is AdControllerState.Destroyed -> {
                // Do nothing
            }
            else -> {
                trackInvalidState(state, "onDestroyed")
            }
        }
    }

    @Synchronized
    override fun onDisplayed() {
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                trackImpression(state.adData)
                trackDebug(state.adParamsData, adShown)
                state.sayPromoAdShowCallback.onDisplayed(state.adData.requestId)
            }
            else -> {
                trackInvalidState(state, "onDisplayed")
            }
        }
    }

    @Synchronized
    override fun onEvent(event: String, extra: String, origin: String, params: Map<String, String?>?) {
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                trackEvent(state.adData, event, extra, origin, params)
            }
            else -> {
                trackInvalidState(state, "onEvent")
            }
        }
    }

    @Synchronized
    override fun onHidden() {
        // This is the normal close path; the close URL is tracked before teardown, while adData is
        // still available from the Displayed state.
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                val adData = state.adData
                val adParamsData = state.adParamsData
                trackClose(adData)
                trackDebug(adParamsData, adClosed)
                stopUi(adParamsData)
                state.sayPromoAdShowCallback.onHidden(adData.requestId)
            }
            else -> {
                trackInvalidState(state, "onHidden")
            }
        }
    }

    @Synchronized
    override fun onError(web: SayPromoThrowable.Web) {
        when (val state = this.adControllerState) {
            is AdControllerState.Displayed -> {
                val adData = state.adData
                val adParamsData = state.adParamsData
                // The web failure is turned into a show error whose message is used for the error
                // URL, the debug event and the host callback alike.
                val adShowError = SayPromoAdShowError.Web(web.asFormattedMessage)
                trackShowError(adData, adShowError.message)
                trackDebug(state.adParamsData, adFailed, adShowError.message)
                stopUi(adParamsData)
                // The callback runs after stopUi, so the host is told about the error only once
                // the state is Destroyed and file removal has been started.
                state.sayPromoAdShowCallback.onError(adShowError, adData.requestId)
            }
            else -> {
                trackInvalidState(state, "onWebError")
            }
        }
    }

    @Synchronized
    private fun onLoadCancelWithTimeout() {
        // Leaves early unless the state is still Loading; if the load has already finished, been
        // destroyed or failed, the timeout has nothing left to cancel.
        val state = this.adControllerState.let {
            if (it !is AdControllerState.Loading) return
            it
        }
        val adParamsData = state.adParamsData
        this.adControllerState = AdControllerState.Destroyed(adParamsData)
        trackLoadError(state.adData, "Cancel: internal")
        trackDebug(adParamsData, requestEndCancel, "internal")
        removeFiles(adParamsData.resourceId)
        // This is the only path that reports Timeout to the host; a destroy during loading gives
        // no callback at all.
        val error = SayPromoAdLoadError.Timeout("Timeout error ($TIMEOUT)")
        state.sayPromoAdLoadCallback.onError(error)
    }

    @Synchronized
    private fun onLoadError(e: Throwable) {
        val state = this.adControllerState.let {
            // Same guard as the timeout: an error arriving after the timeout has fired, or after
            // onDestroy, is dropped without a callback.
            if (it !is AdControllerState.Loading) return
            it
        }
        val adParamsData = state.adParamsData
        this.adControllerState = AdControllerState.Destroyed(adParamsData)
        // Each known SayPromoThrowable is mapped to the load error of the same name, and any other
        // throwable becomes Unknown; for example an IOException that is not a SayPromoThrowable is
        // reported as Unknown.
        val error = when (e) {
            is SayPromoThrowable.IoFile ->
                SayPromoAdLoadError.IoFile(e.asFormattedMessage)
            is SayPromoThrowable.IoServer ->
                SayPromoAdLoadError.IoServer(e.asFormattedMessage)
            is SayPromoThrowable.NoFill ->
                SayPromoAdLoadError.NoFill(e.asFormattedMessage)
            is SayPromoThrowable.NoInternet ->
                SayPromoAdLoadError.NoInternet(e.asFormattedMessage)
            is SayPromoThrowable.NoSpace ->
                SayPromoAdLoadError.NoSpace(e.asFormattedMessage)
            is SayPromoThrowable.Parse ->
                SayPromoAdLoadError.Parse(e.asFormattedMessage)
            is SayPromoThrowable.Server ->
                SayPromoAdLoadError.Server(e.asFormattedMessage)
            else ->
                SayPromoAdLoadError.Unknown(e.asFormattedMessage)
        }
        trackLoadError(state.adData, error.message)
        trackDebug(adParamsData, requestEndError)
        // A second debug event names the error kind, sent after the generic requestEndError event.
        when (error) {
            is SayPromoAdLoadError.IoFile -> trackDebug(adParamsData, requestErrorIoFile, error.message)
            is SayPromoAdLoadError.IoServer -> trackDebug(adParamsData, requestErrorIoServer, error.message)
            is SayPromoAdLoadError.NoFill -> trackDebug(adParamsData, requestErrorNoFill, error.message)
            is SayPromoAdLoadError.NoInternet -> trackDebug(adParamsData, requestErrorNoInternet, error.message)
            is SayPromoAdLoadError.NoSpace -> trackDebug(adParamsData, requestErrorNoSpace, error.message)
            is SayPromoAdLoadError.Parse -> trackDebug(adParamsData, requestErrorParse, error.message)
            is SayPromoAdLoadError.Server -> trackDebug(adParamsData, requestErrorServer, error.message)
            else -> trackDebug(adParamsData, requestErrorUnknown, error.message)
        }
        removeFiles(adParamsData.resourceId)
        state.sayPromoAdLoadCallback.onError(error)
    }

    @Synchronized
    private fun onLoadSuccessData(adData: AdData) {
        // Keeps the existing callback and params and only fills in adData; it is ignored if the
        // timeout or onDestroy has already won.
        val state = this.adControllerState.let {
            if (it !is AdControllerState.Loading) return
            it
        }
        this.adControllerState = AdControllerState.Loading(
            adParamsData = state.adParamsData,
            sayPromoAdLoadCallback = state.sayPromoAdLoadCallback,
            adData = adData,
        )
    }

    @Synchronized
    private fun onLoadSuccessFull(adData: AdData) {
        // The last guard in the race: a load that completes after a timeout or destroy finds
        // Destroyed and neither changes the state nor calls onSuccess.
        val state = this.adControllerState.let {
            if (it !is AdControllerState.Loading) return
            it
        }
        val adParamsData = state.adParamsData
        this.adControllerState = AdControllerState.Loaded(
            adData = adData,
            adParamsData = adParamsData,
        )
        trackLoad(adData)
        trackDebug(adParamsData, requestEndSuccess)
        state.sayPromoAdLoadCallback.onSuccess(adData.requestId)
    }

    /**
     * Called on every path to Destroyed. The scope is cleared first, and then one cleanup job is
     * launched on it with nonCancelableCoroutineContext. The scope is destroyed inside that job
     * only after clearCreative returns, so destruction comes last.
     */
    private fun removeFiles(filesId: String) {
        coroutineScope.clear()
        coroutineScope.launch(coroutineContexts.work + ignoreErrorCoroutineContext + nonCancelableCoroutineContext) {
            filesManager.clearCreative(filesId = filesId)
            coroutineScope.destroy()
        }
    }

    /**
     * Shared teardown for hidden, system-destroyed and web-error exits: set Destroyed, release the
     * screen data, then remove the files.
     */
    private fun stopUi(data: AdParamsData) {
        adControllerState = AdControllerState.Destroyed(data)

        adScreenDataManager.clear()

        removeFiles(data.resourceId)
    }

    /**
     * Every debug event carries the AdParamsData, so each is tied to the resource, place and load
     * start time.
     */
    private fun trackDebug(data: AdParamsData, event: String, message: String? = null, value: Long? = null) {
        this.eventsManager.trackDebug(
            data = data,
            event = event,
            message = message,
            value = value,
        )
    }

    /**
     * Does nothing when the ad has no click URL; otherwise the origin is written into the URL,
     * client_time is set, and the params from the screen are added last.
     */
    private fun trackClick(data: AdData, origin: String, params: Map<String, String?>?) {
        val url = data.trackClickHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery(url, "__ORIGIN__", origin)
                .replaceQuery("client_time", clientTime)
                .applyParams(params)
                .build(),
        )
    }

    private fun trackClose(data: AdData) {
        val url = data.trackCloseHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery("client_time", clientTime)
                .build(),
        )
    }

    /**
     * Fills the event, extra and origin into the ad's event URL in that order, then sets
     * client_time and adds the params.
     */
    private fun trackEvent(data: AdData, event: String, extra: String, origin: String, params: Map<String, String?>?) {
        val url = data.trackEventHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery(url, "__EVENT__", event)
                .replaceQuery(url, "__EXTRA__", extra)
                .replaceQuery(url, "__ORIGIN__", origin)
                .replaceQuery("client_time", clientTime)
                .applyParams(params)
                .build(),
        )
    }

    /**
     * The prefix tells load failures apart from show failures on the shared error URL; a null
     * message is written as the text null by string interpolation.
     */
    private fun trackLoadError(data: AdData?, message: String?) {
        trackError(data, "[load] $message")
    }

    private fun trackShowError(data: AdData?, message: String?) {
        trackError(data, "[impression] $message")
    }

    /**
     * Nothing is sent before the ad response is known, or when the ad has no error URL; the
     * message goes into the extra query.
     */
    private fun trackError(data: AdData?, message: String?) {
        if (data == null) return
        val url = data.trackErrorHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery("client_time", clientTime)
                .replaceQuery("extra", message)
                .build(),
        )
    }

    private fun trackImpression(data: AdData) {
        val url = data.trackImpressionHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery("client_time", clientTime)
                .build(),
        )
    }

    private fun trackInvalidState(state: AdControllerState, origin: String) {
        // Each state supplies the params for the debug event; Empty has none, so a fresh
        // AdParamsData is built from its resource and place IDs with the current time.
        val param = when (state) {
            is AdControllerState.Destroyed ->
                Pair(state.adParamsData, "Destroyed")
            is AdControllerState.Displayed ->
                Pair(state.adParamsData, "Displayed")
            is AdControllerState.Empty ->
                Pair(
                    AdParamsData(
                        startDuration = currentDuration.value,
                        resourceId = state.resourceId,
                        placeId = state.placeId,
                        ),
                    "Empty",
                )
            is AdControllerState.Loaded ->
                Pair(state.adParamsData, "Loaded")
            is AdControllerState.Loading ->
                Pair(state.adParamsData, "Loading")
        }
        // The message joins the calling method and the state name, for example "onShow: Loading".
        trackDebug(param.first, requestInvalidState, "$origin: ${param.second}")
    }

    private fun trackLoad(data: AdData) {
        val url = data.trackLoadHttpUrl ?: return
        this.eventsManager.track(
            httpUrl = url
                .newBuilder()
                .replaceQuery("client_time", clientTime)
                .build(),
        )
    }

    /**
     * Adds each param through function, which defaults to replaceQuery. Entries with a blank key
     * or a null or blank value are skipped. For example {"a": "1", "b": null, " ": "x"} applies
     * only a=1, and a null map adds nothing.
     */
    private fun HttpUrl.Builder.applyParams(
        params: Map<String, String?>?,
        function: HttpUrl.Builder.(key: String, value: String) -> Unit = { k, v ->
            replaceQuery(k, v)
        },
    ): HttpUrl.Builder = apply {
        params?.asSequence()?.filterNot {
            val key = it.key
            val value = it.value
            key.isBlank() || value.isNullOrBlank()
        }?.forEach {
            // orEmpty only satisfies the type, since the filter above has already removed the null
            // values.
            function(it.key, it.value.orEmpty())
        }
    }

    /**
     * Event names passed as the event argument of eventsManager.trackDebug.
     */
    private companion object {
        const val adAlreadyDisplayed = "ad_already_displayed"
        const val adClicked = "ad_clicked"
        const val adClosed = "ad_closed"
        const val adDestroyed = "ad_destroyed"
        const val adFailed = "ad_failed"
        const val adShown = "ad_shown"
        const val adStart = "ad_start"
        const val requestClear = "request_clear"
        const val requestEndCancel = "request_end_cancel"
        const val requestEndError = "request_end_error"
        const val requestEndSuccess = "request_end_success"
        const val requestErrorIoFile = "request_error_io_file"
        const val requestErrorIoServer = "request_error_io_server"
        const val requestErrorNoFill = "request_error_no_fill"
        const val requestErrorNoInternet = "request_error_no_internet"
        const val requestErrorNoSpace = "request_error_no_space"
        const val requestErrorParse = "request_error_parse"
        const val requestErrorServer = "request_error_server"
        const val requestErrorUnknown = "request_error_unknown"
        const val requestInvalidState = "request_invalid_state"
        const val requestStart = "request_start"
    }
}
