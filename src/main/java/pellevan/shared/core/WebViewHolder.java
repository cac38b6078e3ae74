/*
 * Exposes a WebView and a teardown that drops its "Android" JavaScript interface and stops loading
 * before destroying it.
 */
package pellevan.shared.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;

public interface WebViewHolder {

    @NonNull
    WebView getWebView();

    /**
     * Call this on the WebView's UI thread; nothing may use the view afterwards.
     */
    default void destroy() {
        getWebView().removeJavascriptInterface("Android");
        getWebView().stopLoading();
        getWebView().destroy();
    }
}
