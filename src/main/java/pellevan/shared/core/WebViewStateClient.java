/*
 * Reports WebView page lifecycle events by wrapping the held WebView in a handle and passing it to
 * CatalogueInitializer.post. Page start, page finish and load errors each map to their own handle
 * type, so the receiver can tell the three states apart.
 */
package pellevan.shared.core;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewStateClient extends WebViewClient {
    public final WebView webView;

    public WebViewStateClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The stored webView is used rather than the view argument, so the handle always targets
        // the WebView given at construction.
        CatalogueInitializer.post(new WebViewHandle(this.webView));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        CatalogueInitializer.post(new WebViewHandleFallback(this.webView));
    }

    /**
     * This overload is the newer API-level error callback; the older one below covers earlier
     * platforms, and both route to the same backup handle.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CatalogueInitializer.post(new WebViewHandleBackup(this.webView));
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CatalogueInitializer.post(new WebViewHandleBackup(this.webView));
    }
}
