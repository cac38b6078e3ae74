/*
 * Hosts one shared catalogue WebView whose state lives in CatalogueInitializer, and shows loading,
 * content or error views around it. onCreate reads the intent extras and creates and loads a
 * WebView if none is held and a URL is set. It then moves that WebView into this activity's
 * container and installs callbacks that route close, store and content events back here. showState
 * picks which views are visible from the holder's subtype. Closing or destroying the activity runs
 * clearCatalogue, which swaps the callbacks for no-ops and detaches the WebView, destroying it
 * unless keepAlive is set.
 */
package pellevan.shared.core

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.updateLayoutParams
import org.json.JSONObject
import pellevan.shared.R
import pellevan.shared.platform.CatalogueManager
import pellevan.shared.util.applyWindowInsets

/**
 * Activity that hosts the catalogue WebView.
 * Loads the catalogue URL when no WebView exists yet,
 * and shows loading and error states.
 */
abstract class CatalogueActivity : ComponentActivity() {

    private lateinit var placement: String
    /**
     * Optional: when the extra is absent, params.toString() sends the text "null" to trackShow.
     */
    private var params: String? = null
    private lateinit var closeButton: View
    private lateinit var errorContainer: View
    private lateinit var logoImage: View
    private lateinit var progressView: View
    private lateinit var webViewContainer: ViewGroup

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        params = intent.getStringExtra("key_params")
        // The !! makes a launch without a key_placement extra throw NullPointerException.
        placement = intent.getStringExtra("key_placement")!!

        setContentView(R.layout.sg_catalogue)

        applyInsets()

        closeButton = findViewById(R.id.sg_close_button)
        errorContainer = findViewById(R.id.sg_error_container)
        logoImage = findViewById(R.id.sg_logo_image)
        progressView = findViewById(R.id.sg_progress)
        webViewContainer = findViewById(R.id.sg_web_view_container)
        val reloadButton = findViewById<View>(R.id.sg_reload_button)

        // Back presses are ignored
        onBackPressedDispatcher.addCallback(onBackPressed = ::onBackPressed)

        closeButton.setOnClickListener { onCloseClick(this, it) }
        reloadButton.setOnClickListener(::reloadContent)

        trackEvent("catalogue_open", placement)

        val url = CatalogueInitializer.url
        // A holder kept alive from an earlier activity is reused as it is. A new WebView starts as
        // WebViewHandleFallback, the loading state, until contentCallback delivers a
        // WebViewHandle.
        if (CatalogueInitializer.webViewHolder == null && url != null) {
            val webView = CatalogueInitializer.createWebView(this)
            CatalogueInitializer.updateWebViewHolder(WebViewHandleFallback(webView))
            webView.loadUrl(url)
        }

        val holder = CatalogueInitializer.webViewHolder

        // With no holder and no URL, only the close button and logo are shown, and no callbacks
        // are installed.
        if (holder == null) {
            trackEvent("sk_exception", "Url is null")
            closeButton.visibility = View.VISIBLE
            errorContainer.visibility = View.GONE
            logoImage.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            return
        }

        val webView = holder.webView
        (webView.parent as ViewGroup?)?.removeAllViews()
        webViewContainer.addView(webView)

        // These lambdas hold this activity. clearCatalogue replaces them with no-op functions.
        CatalogueInitializer.emptyActionCallback = { sendCloseAndFinish(this) }
        val storeChecker = ActivityStoreChecker(this)
        CatalogueInitializer.storeCallback = {
            onStoreRequested(storeChecker, this, it)
        }

        // Shows the current state first. Later content arrives through contentCallback, which
        // calls showState again.
        showState(holder)

        CatalogueInitializer.contentCallback = { content ->
            applyContent(this, content)
        }
    }

    private fun applyInsets() {
        findViewById<View>(android.R.id.content).applyWindowInsets { top, bottom ->
            applyInsetSpacer(this, top, bottom)
        }
    }

    final override fun onDestroy() {
        clearCatalogue()

        super.onDestroy()
    }

    /**
     * Can run twice for one activity, once from a close path and once from onDestroy. The second
     * run finds the container empty and, without keepAlive, the holder already null.
     */
    private fun clearCatalogue() {
        CatalogueInitializer.emptyActionCallback = ::onEmptyAction
        CatalogueInitializer.storeCallback = ::onStoreMessage
        CatalogueInitializer.contentCallback = ::onContentReady
        webViewContainer.removeAllViews()

        // With keepAlive, the WebView and its loaded page survive, and the next onCreate skips
        // creating one.
        if (!CatalogueInitializer.keepAlive) {
            CatalogueInitializer.webViewHolder?.destroy()
            CatalogueInitializer.webViewHolder = null
        }
    }

    private fun showState(
        holder: WebViewHolder,
    ) {
        // Fallback shows loading with progress and logo, WebViewHandle shows only the WebView, and
        // Backup shows the error container with its reload button.
        when (holder) {
            is WebViewHandleFallback -> {
                closeButton.visibility = View.VISIBLE
                errorContainer.visibility = View.GONE
                logoImage.visibility = View.VISIBLE
                progressView.visibility = View.VISIBLE
                holder.webView.visibility = View.GONE
            }

            is WebViewHandle -> {
                closeButton.visibility = View.GONE
                errorContainer.visibility = View.GONE
                logoImage.visibility = View.GONE
                progressView.visibility = View.GONE
                holder.webView.visibility = View.VISIBLE
                holder.webView.evaluateJavascript(
                    "window.trackShow(${JSONObject.quote(placement)},${JSONObject.quote(params.toString())})",
                    null,
                )

                try {
                    // Exceptions from the host's shown callback are swallowed so that the content
                    // stays displayed.
                    CatalogueManager.getShownCallback()?.invoke(placement)
                } catch (e: Throwable) {
                    // Callback errors are ignored
                }
            }

            is WebViewHandleBackup -> {
                closeButton.visibility = View.VISIBLE
                errorContainer.visibility = View.VISIBLE
                logoImage.visibility = View.VISIBLE
                progressView.visibility = View.GONE
                holder.webView.visibility = View.GONE
            }
        }
    }

    companion object {
        private fun trackEvent(event: String, placement: String) {
            try {
                CatalogueManager.getEventCallback()?.invoke(event, placement)
            } catch (e: Throwable) {
                // Callback errors are ignored
            }
        }

        private fun applyInsetSpacer(
            activity: CatalogueActivity,
            topInset: Int,
            bottomInset: Int,
        ) {
            val spacer = activity.findViewById<View>(R.id.sg_inset_spacer_view)
            // Updates only on a change, so repeated inset dispatches with the same top inset do
            // not request a layout. The bottom inset is unused.
            if (spacer.layoutParams.height != topInset) {
                spacer.updateLayoutParams<ViewGroup.MarginLayoutParams> { height = topInset }
            }
        }

        private fun closeActivity(activity: CatalogueActivity) {
            activity.clearCatalogue()

            activity.finish()
        }

        /**
         * Same steps as closeActivity, but this path tracks no catalogue_close event.
         */
        private fun onCloseClick(activity: CatalogueActivity, view: View) {
            activity.clearCatalogue()

            activity.finish()
        }

        /**
         * This and the other Unit functions are the defaults that clearCatalogue installs while no
         * activity is showing.
         */
        private fun onContentReady(content: WebViewHandle) = Unit

        private fun applyContent(activity: CatalogueActivity, content: WebViewHandle) {
            activity.showState(content)
        }

        private fun onEmptyAction() = Unit

        private fun onStoreMessage(message: String) = Unit

        private fun reloadContent(view: View) {
            // Only reloads the page. The visible state changes only when contentCallback later
            // delivers a handle.
            CatalogueInitializer.webViewHolder?.webView?.reload()
        }

        private fun onBackPressed(callback: OnBackPressedCallback) = Unit

        private fun sendCloseAndFinish(activity: CatalogueActivity) {
            trackEvent("catalogue_close", activity.placement)

            // runOnUiThread runs closeActivity at once on the UI thread, or posts it there from
            // any other thread.
            activity.runOnUiThread { closeActivity(activity) }
        }

        private fun onStoreRequested(
            storeChecker: ActivityStoreChecker,
            activity: CatalogueActivity,
            message: String,
        ) {
            // catalogue_store is tracked only when canOpenStore returns true for the message.
            if (storeChecker.canOpenStore(message)) {
                trackEvent("catalogue_store", activity.placement)
            }
        }
    }
}
