/*
 * Serves a player's WebView from local assets through WebViewAssetLoader. When a page finishes, it
 * marks the player loaded and then pushes dark mode, device name, locale, ready and visibility to
 * it, in that order. Load errors and loss of the render process go to the host's error sink and
 * finish the host activity. Responses for index.html can carry the player's pending script, and
 * navigations away from the asset host become click events.
 */
package pellevan.saypromo.base

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import kotlin.text.startsWith
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.widget.SayPromoWebPlayerView
import pellevan.shared.platform.info.SystemInfoProvider

class LocalAssetWebViewClient(
    private val assetLoader: WebViewAssetLoader,
    private val playerView: SayPromoWebPlayerView,
    private val systemInfoProvider: SystemInfoProvider,
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        playerView.isLoaded = true
        playerView.pushDarkMode()
        playerView.pushDeviceName(systemInfoProvider)
        playerView.pushLocale()
        playerView.pushReady()
        playerView.pushVisibility()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        val error = SayPromoThrowable.Web("onReceivedError: code=$errorCode, description=$description, url=$failingUrl")
        // If the listener, owner or host is null, the error is dropped and the activity stays
        // open.
        playerView.listener?.owner?.host?.let { host ->
            host.errorSink.onError(error)
            host.screen.activity.finish()
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        val error = SayPromoThrowable.Web("WebView render process gone: didCrash=${detail?.didCrash()}")
        playerView.listener?.owner?.host?.let { host ->
            host.errorSink.onError(error)
            host.screen.activity.finish()
        }
        // Returning true tells WebView the renderer loss was handled, so the app process is not
        // killed with it.
        return true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // URLs the loader does not map return null, so WebView fetches them itself.
        val response = assetLoader.shouldInterceptRequest(request.url) ?: return null

        val script = playerView.pendingScript
        if (script != null && request.url?.lastPathSegment == "index.html") {
            return BaseWebPlayerView.injectScript(response, script)
        }
        return response
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val urlString = request.url?.toString() ?: ""
        // Asset-host URLs keep loading in the WebView; any other URL, or an empty one when the
        // request has none, is sent as a UrlClickEvent and blocked.
        if (urlString.startsWith("https://appassets.androidplatform.net/")) return false
        playerView.listener?.onEvent(UrlClickEvent(urlString))
        return true
    }
}
