/*
 * Plays a creative from the creatives cache directory inside a WebView, served by
 * WebViewAssetLoader under an https asset origin. Host state is pushed into the page's
 * window.sayPromoBridge functions, and page calls come back through the SayPromo interface to
 * callback. The expected order is setStartupAssignments, then start, which installs the startup
 * script (or keeps it pending) and loads index.html. onPageFinished then sets isReady and pushes
 * dark mode, device name, locale, ready and visibility. pause and resume only repush visibility
 * once ready, and stop removes the scripts and destroys the view.
 */
package pellevan.saypromo.widget.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import org.json.JSONObject
import pellevan.saypromo.R
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.common.DeviceInfo
import pellevan.saypromo.getSayPromoServiceLocator
import pellevan.saypromo.model.data.LinkData
import pellevan.saypromo.web.WebPlayerJavaScriptInterface
import java.io.File
import java.util.Locale

internal abstract class WebPlayerView : WebView {
    /**
     * Keys become window property names, and values are inserted as raw JavaScript expressions.
     * This map is read only when start installs the startup script.
     */
    private val startupAssignments: MutableMap<String, String?> = mutableMapOf()
    /**
     * Holds the handles from addDocumentStartJavaScript so they can be removed before the next
     * install and on stop; otherwise scripts would pile up across loads.
     */
    private val documentStartHandlers: MutableList<ScriptHandler> = mutableListOf()
    /**
     * Set only when document-start scripts are unsupported; onPageFinished runs it for
     * asset-origin pages.
     */
    private var pendingStartupScript: String? = null
    /**
     * Starts false, so the first load reports hidden unless resume ran before it.
     */
    private var isVisible = false
    /**
     * Set by onPageFinished and never reset in this class. Before it is set, pause and resume only
     * record the state, and onPageFinished pushes it later.
     */
    internal var isReady = false

    /**
     * Every use goes through a safe call, so events that arrive while it is null are dropped.
     */
    internal var callback: Callback? = null

    internal interface Callback {
        fun onClick(name: String?, data: Map<String, String>?)
        fun onClose()
        fun onError(throwable: SayPromoThrowable.Web)
        fun onEvent(event: String, value1: String?, value2: String?, params: Map<String, String>?)
        fun onOpenLink(data: LinkData)
    }

    internal constructor(context: Context) : super(context) {
        context.apply {
            initWithContext(context)
        }
    }

    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.apply {
            initWithContext(context)
        }
    }

    @Suppress("ViewConstructor", "WebViewApiAvailability")
    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    private fun Context.initWithContext(context: Context) {
        // In layout-editor preview the view gets no settings, clients or bridge.
        if (this@WebPlayerView.isInEditMode) return

        val sayPromoServiceLocator = getSayPromoServiceLocator(context)
        val deviceInfo = sayPromoServiceLocator.deviceInfo
        val jsParamsParser = sayPromoServiceLocator.jsParamsParser
        val linkMapper = sayPromoServiceLocator.linkMapper
        val filesManager = sayPromoServiceLocator.filesManager
        val deviceAudioInfo = sayPromoServiceLocator.deviceAudioInfo

        // Built once per view. It is the only source shouldInterceptRequest consults.
        val assetLoaderRoot = buildAssetLoaderRoot(context, filesManager.creativesCacheDirectory)

        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        settings.apply {
            allowFileAccess = false
            allowContentAccess = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            databaseEnabled = false
            domStorageEnabled = true
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            pluginState = WebSettings.PluginState.OFF
            saveFormData = false
            savePassword = false
            useWideViewPort = true
            setGeolocationEnabled(false)
            @Suppress("DEPRECATION")
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            allowFileAccessFromFileURLs = false
            // Lets the creative start audio or video without a tap.
            mediaPlaybackRequiresUserGesture = false
        }
        webChromeClient = object : WebChromeClient() {
            private var view: View? = null

            // Assumes the view sits in a ViewGroup parent, because the cast throws otherwise. The
            // shown view is kept so onHideCustomView can remove it.
            override fun onShowCustomView(view: View?, customViewCallback: CustomViewCallback?) {
                this.view = view
                (parent as ViewGroup).addView(view)
            }

            override fun onHideCustomView() {
                (parent as ViewGroup).removeView(view)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Cancelling dismisses every alert() without showing a dialog, and returning true
                // marks it as handled.
                result!!.cancel()
                return true
            }
        }
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
                // For URLs outside the asset path the loader returns null, so WebView loads them
                // itself.
                return assetLoaderRoot.shouldInterceptRequest(request.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                // A missing URL becomes "", which fails the origin check and is still sent to the
                // browser callback. Links to the asset origin stay in this view.
                val url = request.url?.toString() ?: ""
                if (url.startsWith(ASSET_LOADER_ORIGIN_URL)) {
                    return false
                } else {
                    callback?.onOpenLink(LinkData.Browser(url))
                    return true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                isReady = true
                // The origin check keeps the startup assignments away from pages on other origins,
                // matching the document-start origin rule.
                if (url?.startsWith(ASSET_LOADER_ORIGIN_URL) == true) {
                    pendingStartupScript?.let { evaluateJavascript(it, null) }
                }
                // These calls run after any pending startup script, for every finished page
                // whatever its URL.
                setDarkMode()
                setDeviceName(deviceInfo)
                setLocale()
                setReady()
                setVisibility()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                callback?.onError(SayPromoThrowable.Web("onReceivedError: code=$errorCode, description=$description, url=$failingUrl"))
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                // Returning true keeps the app process alive after the renderer dies; this WebView
                // can't be used again.
                callback?.onError(SayPromoThrowable.Web("WebView render process gone: didCrash=${detail?.didCrash()}"))
                return true
            }
        }
        // Each lambda reads callback at call time, so a callback set later still receives page
        // calls.
        addJavascriptInterface(WebPlayerJavaScriptInterface(
            jsParamsParser = jsParamsParser,
            linkMapper = linkMapper,
            onClick = { name, data ->
                callback?.onClick(name, data)
            },
            onClose = {
                callback?.onClose()
            },
            onEvent = { event, value1, value2, params ->
                callback?.onEvent(event, value1, value2, params)
            },
            onOpenLink = { link ->
                callback?.onOpenLink(link)
            },
            onCheckAudioSettings = {
                post {
                    // @JavascriptInterface methods run on a WebView background thread, so post
                    // moves this evaluateJavascript onto the UI thread. Volume and ringer mode are
                    // read when the page asks.
                    setAudioSettings(deviceAudioInfo.volume, deviceAudioInfo.ringerMode.text)
                }
            },
        ), WEB_PLAYER_JAVA_SCRIPT_INTERFACE_NAME)
        // Lets the host layout show through, and setInitialScale(100) renders at 100% scale.
        setBackgroundColor(Color.TRANSPARENT)
        setInitialScale(100)
    }

    internal fun pause() {
        isVisible = false
        if (isReady) setVisibility()
    }

    internal fun resume() {
        isVisible = true
        if (isReady) setVisibility()
    }

    /**
     * Copies the entries, so later changes to the caller's map have no effect. The new values
     * apply only at the next start.
     */
    internal fun setStartupAssignments(assignments: Map<String, String?>) {
        startupAssignments.clear()
        startupAssignments.putAll(assignments)
    }

    internal fun start(creativeHash: String) {
        try {
            // Runs before loadUrl so the document-start script is registered before the page's own
            // scripts run.
            installDocumentStartScripts()
            loadUrl("${ASSET_LOADER_ROOT_URL}$creativeHash/index.html")
        } catch (throwable: Throwable) {
            // Failures are reported to callback, not rethrown.
            callback?.onError(SayPromoThrowable.Web("[WebPlayerView][start] ${throwable.message}"))
        }
    }

    internal fun stop() {
        // runCatching lets the remaining handlers be removed even if one removal fails. After
        // destroy this view must not be used.
        documentStartHandlers.forEach { handler ->
            runCatching { handler.remove() }
        }
        documentStartHandlers.clear()
        stopLoading()
        destroy()
    }

    private fun installDocumentStartScripts() {
        // The previous load's script is cleared even when the new assignments are empty.
        documentStartHandlers.forEach { handler ->
            runCatching { handler.remove() }
        }
        documentStartHandlers.clear()
        pendingStartupScript = null

        if (startupAssignments.isEmpty()) return

        val script = buildStartupScript(startupAssignments)
        val allowedOriginRules = setOf(ASSET_LOADER_ORIGIN_URL.trimEnd('/'))
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            val handler = WebViewCompat.addDocumentStartJavaScript(this, script, allowedOriginRules)
            documentStartHandlers.add(handler)
        } else {
            // Without document-start support the script is run when the page finishes loading
            pendingStartupScript = script
        }
    }

    /**
     * Values are neither quoted nor escaped, so each must already be a valid JavaScript
     * expression. For example, {"cfg" to "{\"a\":1}", "u" to null} gives window.cfg =
     * {"a":1};window.u = {};. The statements follow map order, which is insertion order for the
     * LinkedHashMap behind startupAssignments.
     */
    private fun buildStartupScript(assignments: Map<String, String?>): String {
        return buildString {
            assignments.forEach { (key, value) ->
                append("window.")
                append(key)
                append(" = ")
                append(value ?: "{}")
                append(";")
            }
        }
    }

    private fun buildAssetLoaderRoot(context: Context, cacheDirectory: File): WebViewAssetLoader {
        return WebViewAssetLoader.Builder()
            .addPathHandler(
                ASSET_LOADER_PATH,
                WebViewAssetLoader.InternalStoragePathHandler(context, cacheDirectory)
            )
            .build()
    }

    internal fun setDarkMode() {
        // Interpolates as the literal true or false.
        val isDarkMode = resources.getBoolean(R.bool.sp_dark_mode)
        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.$SAY_PROMO_BRIDGE_FUNCTION_SET_DARK_MODE($isDarkMode)", null)
    }

    internal fun setDeviceName(deviceInfo: DeviceInfo) {
        // Backslashes are escaped before quotes so the added backslashes aren't doubled. For
        // example, a'b\c becomes a\'b\\c inside the single-quoted literal.
        val deviceName = "${deviceInfo.name}"
            .replace("\\", "\\\\")
            .replace("'", "\\'")
        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.$SAY_PROMO_BRIDGE_FUNCTION_SET_DEVICE_NAME('$deviceName')", null)
    }

    internal fun setLocale() {
        // Sends only the language code, such as "en", without the region.
        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.$SAY_PROMO_BRIDGE_FUNCTION_SET_LOCALE('${Locale.getDefault().language}')", null)
    }

    internal fun setReady() {
        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.${SAY_PROMO_BRIDGE_FUNCTION_SET_READY}()", null)
    }

    internal fun setVisibility() {
        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.${SAY_PROMO_BRIDGE_FUNCTION_SET_VISIBILITY}($isVisible)", null)
    }

    private fun setAudioSettings(volume: Int, switchState: String) {
        // The JSON text is escaped again for the single-quoted literal, so the page receives a
        // JSON string to parse, not an object.
        val audioSettings = JSONObject().apply {
            put("volume", volume)
            put("switchState", switchState)
        }
        val jsonString = audioSettings.toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")

        evaluateJavascript("window.${SAY_PROMO_BRIDGE}.${SAY_PROMO_BRIDGE_FUNCTION_SET_AUDIO_SETTINGS}('$jsonString')", null)
    }

    private companion object {
        private const val ASSET_LOADER_ORIGIN_URL = "https://appassets.androidplatform.net/"
        private const val ASSET_LOADER_PATH = "/saypromo/"
        private const val ASSET_LOADER_ROOT_URL = "https://appassets.androidplatform.net${ASSET_LOADER_PATH}"

        /**
         * These names must match the object and functions the creative page defines on window.
         */
        const val SAY_PROMO_BRIDGE = "sayPromoBridge"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_AUDIO_SETTINGS = "setAudioSettings"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_DARK_MODE = "setDarkMode"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_DEVICE_NAME = "setDeviceName"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_LOCALE = "setLocale"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_READY = "setReady"
        const val SAY_PROMO_BRIDGE_FUNCTION_SET_VISIBILITY = "setVisibility"

        /**
         * The page calls the bridge as window.SayPromo, for example SayPromo.onClose().
         */
        const val WEB_PLAYER_JAVA_SCRIPT_INTERFACE_NAME = "SayPromo"
    }
}
