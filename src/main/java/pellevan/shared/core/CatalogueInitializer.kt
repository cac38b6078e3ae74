package pellevan.shared.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Holds the catalogue WebView between screens: [invoke] preloads the page, [post] takes the page
 * states that [WebViewStateClient] reports, the callbacks forward the page's JS bridge calls to the open screen.
 */
object CatalogueInitializer {
    var url: String? = null
        private set

    var keepAlive: Boolean = false
        private set

    var webViewHolder: WebViewHolder? = null

    var emptyActionCallback: () -> Unit = {}
    var storeCallback: (String) -> Unit = {}
    var contentCallback: (WebViewHandle) -> Unit = {}

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    operator fun invoke(keepAlive: Boolean, context: Context, url: String) {
        this.url = url
        this.keepAlive = keepAlive
        val appContext = context.applicationContext
        mainHandler.post {
            webViewHolder?.destroy()
            val webView = createWebView(appContext)
            updateWebViewHolder(WebViewHandleFallback(webView))
            webView.loadUrl(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(context: Context): WebView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = if (keepAlive) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        webViewClient = WebViewStateClient(this)
        addJavascriptInterface(
            WebViewCallbacks({ emptyActionCallback() }, { message: String -> storeCallback(message) }),
            "Android",
        )
    }

    fun updateWebViewHolder(holder: WebViewHolder) {
        webViewHolder = holder
    }

    /** A page state of the current WebView; an error stays until the next page starts loading. */
    @JvmStatic
    fun post(holder: WebViewHolder) {
        val current = webViewHolder
        if (current == null || current.webView !== holder.webView) return
        if (current is WebViewHandleBackup && holder is WebViewHandle) return
        updateWebViewHolder(holder)
        if (holder is WebViewHandle) {
            contentCallback(holder)
        }
    }
}

val isCatalogueInitialized: Boolean
    get() = CatalogueInitializer.url != null
