/*
 * Behaves the same as WebViewHandle under a separate class: its instances equal each other
 * whatever WebView they wrap, but never equal a WebViewHandle or a WebViewHandleFallback, because
 * equals checks only its own final class.
 */
package pellevan.shared.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WebViewHandleBackup implements WebViewHolder {

    public final WebView webView;

    public WebViewHandleBackup(@NonNull WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        return o instanceof WebViewHandleBackup;
    }

    @Override
    public int hashCode() {
        return WebViewHandleBackup.class.hashCode();
    }

    @NonNull
    @Override
    public WebView getWebView() {
        return webView;
    }
}
