/*
 * Sets up a WebView that plays HTML templates served from local storage and app assets, and links
 * page JavaScript to native code. Construction wires up the asset loader, settings, clients and a
 * bridge object named SayPromo. start then injects the queued window variables and loads a
 * template URL. The push methods call functions on window.sayPromoBridge. Bridge callbacks send
 * events, tracking data, start and close through the host's container to the presenter.
 * windowVariables must be filled before start, because injection reads it there.
 */
package pellevan.saypromo.base

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONObject
import pellevan.saypromo.R
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.widget.SayPromoWebPlayerView
import pellevan.shared.platform.info.AudioInfoProvider
import pellevan.shared.platform.info.SystemInfoProvider
import pellevan.shared.util.trimOrNullIfBlank

internal abstract class BaseWebPlayerView : WebView {

    /**
     * Set by injectWindowVariables to the assignment script only when the WebView lacks
     * document-start script support; every injection first resets it to null.
     */
    var pendingScript: String? = null
    /**
     * Insertion-ordered, so the assignments run in the order the keys were added; values are raw
     * JavaScript expressions, not quoted strings.
     */
    val windowVariables = LinkedHashMap<String, String?>()
    /**
     * Handles returned by addDocumentStartJavaScript, kept so the next injection can remove the
     * old scripts before adding a new one.
     */
    val scriptHandlers = ArrayList<ScriptHandler>()

    var isLoaded = false
    var isVisible = false

    var host: WebPlayerHost? = null

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    private fun setUp() {
        // Layout previews get a bare WebView with none of the services, settings or bridge below.
        if (isInEditMode) return

        val componentLocator = ComponentLocator.get(context)
        val systemInfoProvider = componentLocator.root.systemInfoProvider
        val bridgeSettings = componentLocator.bridgeSettings
        val deviceState = componentLocator.deviceState
        // storageProvider must also implement CacheLoader, or construction throws
        // ClassCastException.
        val cacheLoader = componentLocator.storageProvider as CacheLoader
        val audioInfoProvider = componentLocator.root.audioInfoProvider

        // Maps URL path prefixes to sources: /saypromo/ to the cache directory, /saypromo_offline/
        // to the offline cache directory and /assets/ to APK assets; start builds its URLs under
        // the first two.
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler(
                "/saypromo/",
                WebViewAssetLoader.InternalStoragePathHandler(context, cacheLoader.cacheDir),
            )
            .addPathHandler(
                "/saypromo_offline/",
                WebViewAssetLoader.InternalStoragePathHandler(context, cacheLoader.offlineCacheDir),
            )
            .addPathHandler(
                "/assets/",
                WebViewAssetLoader.AssetsPathHandler(context),
            )
            .build()

        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        settings.apply {
            allowFileAccess = true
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
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            @Suppress("DEPRECATION")
            setAllowFileAccessFromFileURLs(true)
            // Lets templates autoplay media without a tap.
            mediaPlaybackRequiresUserGesture = false
        }

        // Construction fails unless the concrete class is SayPromoWebPlayerView, which both
        // clients receive.
        val view = this as SayPromoWebPlayerView
        webChromeClient = PlayerChromeClient(view)

        // Local content is served from the appassets.androidplatform.net virtual domain
        webViewClient = LocalAssetWebViewClient(assetLoader, view, systemInfoProvider)
        // Exposed to page scripts as window.SayPromo; each callback forwards a bridge call to a
        // companion helper or a private method here.
        addJavascriptInterface(
            JsBridge(
                bridgeSettings = bridgeSettings,
                deviceState = deviceState,
                sendEvent = { eventName, payload -> sendEvent(this, eventName, payload) },
                finishSession = ::finishSession,
                sendTrackingEvent = { adUnitId, requestId, creativeId, payload ->
                    sendEventWithPayload(this, adUnitId, requestId, creativeId, payload)
                },
                forwardEvent = { event -> forwardEvent(this, event) },
                sendAudioSettingsChanged = { postAudioSettings(audioInfoProvider) },
                sendStart = ::notifyStarted,
            ),
            "SayPromo"
        )

        // Transparent background, so the host layout shows through until the page paints; a scale
        // of 100 means 100 percent zoom.
        setBackgroundColor(0x00000000)
        setInitialScale(100)
    }

    /**
     * Replaces any registered document-start script with one built from windowVariables. Example:
     * config mapped to {"a":1} and user mapped to null yield window.config = {"a":1};window.user =
     * {};. With an empty map it only clears the old state.
     */
    fun injectWindowVariables() {
        // Removal errors are swallowed so one stale handler can't block the rest.
        scriptHandlers.forEach { runCatching { it.remove() } }
        scriptHandlers.clear()
        pendingScript = null
        if (windowVariables.isEmpty()) return

        val sb = StringBuilder()
        windowVariables.forEach { (key, value) ->
            val safeValue = value ?: "{}"
            sb.append("window.").append(key).append(" = ").append(safeValue).append(";")
        }
        val script = sb.toString()
        // The wildcard rule lets the script run on documents of any origin, including the
        // appassets virtual host.
        val allowedOriginRules = setOf("*")
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            val handler = WebViewCompat.addDocumentStartJavaScript(this, script, allowedOriginRules)
            scriptHandlers.add(handler)
        } else {
            // Without the feature nothing is registered; the script only waits in pendingScript.
            pendingScript = script
        }
    }

    /**
     * WebView calls must run on the UI thread, so the bridge callback posts rather than pushing
     * directly.
     */
    private fun postAudioSettings(audioInfoProvider: AudioInfoProvider) {
        post { pushAudioState(audioInfoProvider) }
    }

    private fun pushAudioState(audioInfoProvider: AudioInfoProvider) {
        pushAudioSettings(audioInfoProvider.volume, audioInfoProvider.ringerMode.text)
    }

    /**
     * The JSON is passed as a single-quoted JS string. Backslashes are doubled before quotes are
     * escaped; the reverse order would double the backslashes just added for the quotes.
     */
    fun pushAudioSettings(volume: Int, switchState: String) {
        val json = JSONObject().apply {
            put("volume", volume)
            put("switchState", switchState)
        }
        evaluateJavascript(
            "window.sayPromoBridge.setAudioSettings('${
                json.toString().replace("\\", "\\\\").replace("'", "\\'")
            }')",
            null
        )
    }

    /**
     * Any failure, in injection, URL building or loading, is reported as a Web error to the
     * presenter, and the hosting activity is finished.
     */
    fun start(source: PlayerSource) {
        runCatching {
            injectWindowVariables()
            val url =
                when (source) {
                    is OnlinePlayerSource ->
                        "https://appassets.androidplatform.net/saypromo/${source.templateId}/index.html"

                    is OfflinePlayerSource ->
                        "https://appassets.androidplatform.net/saypromo_offline/${source.zipKey}/${source.templateId}/index.html"
                }
            loadUrl(url)
        }.onFailure { throwable ->
            val exception = SayPromoThrowable.Web("[WebPlayerView][start] ${throwable.message}")
            // If host, container or ref is null, the error is dropped and nothing finishes.
            host?.container?.ref?.run {
                presenter.onError(exception)
                holder.activity.finish()
            }
        }
    }

    fun pushDeviceName(systemInfoProvider: SystemInfoProvider) {
        // A blank name becomes null, which the template below interpolates as the literal text
        // null.
        val deviceName = systemInfoProvider.deviceName.trimOrNullIfBlank()
            ?.replace("\\", "\\\\")
            ?.replace("'", "\\'")
        evaluateJavascript(
            "window.sayPromoBridge.setDeviceName('$deviceName')",
            null
        )
    }

    fun pushDarkMode() {
        val darkMode = resources.getBoolean(R.bool.sp_dark_mode)
        // The Boolean is inserted bare, giving setDarkMode(true) or setDarkMode(false).
        evaluateJavascript("window.sayPromoBridge.setDarkMode($darkMode)", null)
    }

    fun pushLocale() {
        // Only the language code is sent, so en-US gives en.
        val locale = Locale.getDefault().language
        evaluateJavascript("window.sayPromoBridge.setLocale('${locale}')", null)
    }

    fun pushReady() {
        evaluateJavascript("window.sayPromoBridge.setReady()", null)
    }

    fun pushVisibility() {
        // Sends isVisible as last set; nothing in this class updates it.
        evaluateJavascript("window.sayPromoBridge.setVisibility($isVisible)", null)
    }

    /**
     * Called from the bridge; the presenter hears of the close before the activity finishes.
     */
    private fun finishSession() {
        host?.container?.ref?.run {
            presenter.onClose()
            holder.activity.finish()
        }
    }

    private fun notifyStarted() {
        host?.container?.ref?.run {
            presenter.onStart()
        }
    }

    companion object {
        /**
         * Returns a copy of an HTML response with the script inlined right after the opening head
         * tag, or at the very start if there is none. The status becomes 200 OK, and the headers
         * are copied. Any failure returns the original response object.
         */
        fun injectScript(response: WebResourceResponse, script: String): WebResourceResponse {
            return try {
                // A missing or blank encoding falls back to UTF-8; an unknown charset name throws
                // and lands in the catch.
                val encoding = response.encoding?.takeUnless { it.isBlank() } ?: "utf-8"
                val charset = Charset.forName(encoding)
                val reader = response.data.bufferedReader(charset)
                val html = reader.use { it.readText() }
                // Escaping </ as <\/ keeps a literal </script> in the code from closing the tag
                // early; JavaScript reads <\/ as </.
                val scriptTag = "<script>" + script.replace("</", "<\\/") + "</script>"
                val tagRegex = Regex("<head[^>]*>", RegexOption.IGNORE_CASE)
                val match = tagRegex.find(html)

                val newHtml = if (match != null) {
                    // Example: for <html><head><title>, the match ends at index 11, so index is 12
                    // and the tag goes between <head> and <title>.
                    val index = match.range.last + 1
                    buildString {
                        append(html.substring(0, index))
                        append(scriptTag)
                        append(html.substring(index))
                    }
                } else {
                    scriptTag + html
                }

                // Re-encoded in the same charset the body was decoded with, so the declared
                // encoding stays correct.
                val bytes = newHtml.toByteArray(charset)
                val mimeType = response.mimeType ?: "text/html"
                WebResourceResponse(
                    mimeType,
                    encoding,
                    200,
                    "OK",
                    response.responseHeaders,
                    ByteArrayInputStream(bytes),
                )
            } catch (e: Throwable) {
                response
            }
        }

        fun sendEventWithPayload(
            view: BaseWebPlayerView,
            adUnitId: String,
            requestId: String,
            creativeId: String,
            payload: Map<String, Any?>,
        ) {
            // Takes effect only when host, container and ref are all present; otherwise the
            // tracking event is dropped.
            view.host?.container?.ref?.run {
                presenter.onTrackingEvent(adUnitId, requestId, creativeId, payload)
            }
        }

        fun sendEvent(view: BaseWebPlayerView, eventName: String, payload: Map<String, Any?>) {
            view.host?.container?.ref?.run {
                presenter.onEvent(eventName, payload)
            }
        }

        fun forwardEvent(view: BaseWebPlayerView, event: BridgeEvent) {
            // Goes to host directly, not to the presenter, so only host needs to be set.
            view.host?.sendBridgeEvent(event)
        }
    }
}
