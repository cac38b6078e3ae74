/*
 * Connects an embedded WebView to its Template1210Layer. History updates and finished pages
 * refresh the layer's back/forward enablement. Main-frame load errors on http/https/about URLs,
 * and loss of the render process, switch the layer to its error view. Navigation to any other URL
 * is cancelled. Callbacks that touch the layer look it up through a weak reference each time, so
 * they do nothing once it has been collected. isHttpUrl is the one test shared by the error path
 * and the navigation filter, so both treat the same URLs as web pages.
 */
package com.vallania.sdk.flow.components.video.template;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.webview.BaseWebViewClient;

import java.lang.ref.WeakReference;

/**
 * Web view client for the embedded browser of template 1210.
 *
 *  - Reaches the layer through a {@link WeakReference}.
 *  - Main-frame failures on http/https/about URLs switch the layer to its error state.
 *  - Any scheme other than http/https/about is swallowed in
 *    {@code shouldOverrideUrlLoading}.
 */
public final class EmbeddedWebViewClient extends BaseWebViewClient {

    /**
     * Holds the layer weakly so the client, which the WebView keeps, does not keep the layer
     * alive; get() can return null after collection, so every caller checks it.
     */
    public final WeakReference layerRef;

    public EmbeddedWebViewClient(Template1210Layer layer) {
        super();
        this.layerRef = new WeakReference(layer);
    }

    // ------------------------------------------------------------------
    // Navigation observation — feed the layer's toolbar enablement state.
    // ------------------------------------------------------------------

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The try swallows anything thrown, including a failed cast, so a history callback never
        // propagates into WebView.
        try {
            final Template1210Layer l = (Template1210Layer) this.layerRef.get();
            if (l != null) {
                l.updateNavButtons();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same refresh as above, run again when a page finishes loading so the toolbar matches the
     * final history state.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            final Template1210Layer l = (Template1210Layer) this.layerRef.get();
            if (l != null) {
                l.updateNavButtons();
            }
        } catch (Throwable ignored) {
        }
    }

    // ------------------------------------------------------------------
    // Error handling — main-frame failures flip the UI to the error state.
    // The legacy 4-arg form only delegates to the base class.
    // ------------------------------------------------------------------

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(21)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        final Template1210Layer l = (Template1210Layer) this.layerRef.get();
        if (l == null) return;

        // Subresource failures such as images or scripts are ignored entirely; only a failed
        // main-frame document affects the UI.
        final boolean isMainFrame = request != null && request.isForMainFrame();
        if (isMainFrame) {
            // A null error yields code 0, which is not the special code below, so such a failure
            // on an http URL still shows the error view.
            final int errorCode = error != null ? error.getErrorCode() : 0;
            final String mainUrl = request != null && request.getUrl() != null
                    ? request.getUrl().toString()
                    : null;
            // Example: a main-frame failure on an https page with any other code shows the error
            // view, while the same failure for a tel: URL, or any failure carrying code -10, is
            // only logged.
            if (errorCode == -10 || !EmbeddedWebViewClient.isHttpUrl(mainUrl)) {
                // Unsupported scheme or non-http URL — log only and
                // leave the error view untouched.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "Template1210Layer.EmbeddedBrowser ignore scheme nav fail: "
                                + mainUrl
                                + " code="
                                + errorCode);
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "Template1210Layer.EmbeddedBrowser main frame failed code="
                                + errorCode
                                + " url="
                                + mainUrl);
                // Hides the web view and shows the error view; the toolbar's refresh button is
                // what hides it again.
                l.setErrorVisible(true);
            }
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        super.onRenderProcessGone(view, detail);
        final Template1210Layer l = (Template1210Layer) this.layerRef.get();
        if (l != null) {
            l.onRenderProcessGone(detail);
        }
        // Returning true tells WebView the app handled the lost renderer, so the system does not
        // kill the app process; the layer has already dropped its WebView reference in the call
        // above.
        return true;
    }

    // ------------------------------------------------------------------
    // Navigation delegation — schemes other than http/https/about are swallowed.
    // ------------------------------------------------------------------

    @TargetApi(21)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Forwards to the string overload so both callbacks apply one filter; a request without a
        // URL is left for WebView to load.
        if (request != null && request.getUrl() != null) {
            return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the navigation in this WebView; e.g. tel:123 is logged and
        // dropped, while an https URL returns false and loads normally.
        if (!EmbeddedWebViewClient.isHttpUrl(url)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Template1210Layer.EmbeddedBrowser swallow non-http scheme: ", url));
            return true;
        }
        return false;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        final String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:");
    }
}
