/*
 * Exposes two methods to page JavaScript that forward to Kotlin callbacks: one to close, one to
 * open a store with a string argument.
 */
package pellevan.shared.core;

import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WebViewCallbacks {
    public final Function0 closeCallback;
    public final Function1 openStoreCallback;

    public WebViewCallbacks(Function0 closeCallback, Function1 openStoreCallback) {
        this.closeCallback = closeCallback;
        this.openStoreCallback = openStoreCallback;
    }

    /**
     * JavaScript invokes these on a WebView background thread, not the main thread, so the
     * supplied callbacks run there.
     */
    @JavascriptInterface
    public final void onClose() {
        this.closeCallback.invoke();
    }

    @JavascriptInterface
    public final void onOpenStore(String str) {
        this.openStoreCallback.invoke(str);
    }
}
