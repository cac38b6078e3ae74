/*
 * WebView that hosts MRAID ad markup. It turns base64 markup into HTML with the MRAID script
 * either inlined or stripped, reports attachment to the managing WebViewManager, runs JavaScript
 * from any thread and tears itself down in stages. Callbacks reach the manager only through the
 * MraidHandlerImpl passed to setHandler. WebViewManager.loadPage sets the public bridge field
 * before loading. The destroyed flag, set by freeze, makes later evaluateScript calls do nothing.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.MraidScripts;
import com.vallania.sdk.base.common.mraid.v2.event.ViewAttachedEvent;
import com.vallania.sdk.base.common.webview.BaseWebView;
import com.vallania.sdk.base.common.webview.BaseWebViewClient;

public final class MraidWebView extends BaseWebView {
    private static final int DEFAULT_SCROLLBAR_STYLE = View.SCROLLBARS_INSIDE_OVERLAY;

    public static final int RESERVED;

    static {
        RESERVED = 0;
    }

    public final MraidWebViewClient client;
    public final boolean inlineMraidJs;

    public MraidBridge bridge;
    public MraidHandler handler = null;
    public boolean destroyed;

    /**
     * MraidWebViewClient reads inlineMraidJs to decide whether mraid.js requests get a generated
     * script; WebViewManager.loadPage always creates views with false.
     */
    public MraidWebView(Context context, boolean inlineMraidJs) {
        super(context);
        this.inlineMraidJs = inlineMraidJs;
        // The client keeps a back reference to this view so its callbacks can read handler and
        // inlineMraidJs.
        client = new MraidWebViewClient(this);
        setWebViewClient(client);
        setScrollBarStyle(DEFAULT_SCROLLBAR_STYLE);
        removeJavascriptInterface("searchBoxJavaBridge_");
        setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public BaseWebViewClient getWebViewClient() {
        return client;
    }

    /**
     * Decodes base64Body with Base64.DEFAULT into a string in the platform default charset and
     * replaces every {MRAID_JS} placeholder. When joinedMraid is true the placeholder becomes a
     * script tag around MraidScripts.buildEnvScript; otherwise it is removed, so markup
     * "a{MRAID_JS}b" becomes "ab". Markup without the placeholder passes through unchanged.
     */
    public String prepareHtml(String base64Body, boolean joinedMraid) {
        String htmlString = new String(Base64.decode(base64Body, Base64.DEFAULT));
        Context context = this.getContext();
        // Uses the view's own context when present, otherwise the application context from
        // AppContextHolder.
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (joinedMraid) {
            String mraidJs = MraidScripts.buildEnvScript(context);
            // A null or empty script throws, and WebViewManager.prepareContent catches it and
            // returns it as the prepared value.
            if (TextUtils.isEmpty(mraidJs)) {
                throw new RuntimeException("mraidJs is null");
            } else {
                return htmlString.replace("{MRAID_JS}", "<script>" + mraidJs + "</script>");
            }
        } else {
            return htmlString.replace("{MRAID_JS}", "");
        }
    }

    public void setHandler(MraidHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MraidHandler handler = this.handler;
        if (handler != null) {
            MraidBridge bridge = this.bridge;
            boolean shown = isShown();
            // The cast assumes the handler is an MraidHandlerImpl. The event is sent only when a
            // handler is set and isShown is true, so attaching a view that is not shown sends
            // nothing.
            MraidHandlerImpl handlerImpl = (MraidHandlerImpl) handler;
            if (shown) {
                handlerImpl.manager.listener.dispatch(new ViewAttachedEvent(bridge));
            }
        }
    }

    /**
     * Calls evaluateJavascript directly when already on the main looper. Otherwise it posts to
     * ExecutorHolder.executor and checks destroyed again when the task runs, because freeze may
     * happen between posting and running. The result callback is null, so script return values are
     * discarded.
     */
    public void evaluateScript(final String script) {
        if (destroyed) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            ExecutorHolder.executor.post(() -> {
                if (destroyed) {
                    return;
                }
                evaluateJavascript(script, null);
            });
        }
    }

    /**
     * First stage of teardown: detaches the view from its parent, stops loading, drops both
     * clients and the MASTMRAIDWebView interface that loadPage added, then clears history. Any
     * failure is logged, not thrown. The final destroy is posted one second later through
     * WebViewDestroyTask. destroyed is set whether or not those steps succeeded, and a second call
     * returns at once.
     */
    public void freeze() {
        if (destroyed) {
            return;
        }
        try {
            ViewParent parent = this.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            removeAllViews();
            setWebViewClient(null);
            setWebChromeClient(null);
            removeJavascriptInterface("MASTMRAIDWebView");
            clearHistory();

        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("MraidWebView webViewFreeze error=", e));
        }
        ExecutorHolder.executor.handler.postDelayed(new WebViewDestroyTask(this), 1000L);
        destroyed = true;
    }

    /**
     * Calls destroy and then freeMemory, each in its own try, so a failure in the first does not
     * skip the second; all errors are swallowed.
     */
    public void release() {
        try {
            destroy();
        } catch (Throwable ignore) {
        }
        try {
            freeMemory();
        } catch (Throwable ignore) {
        }
    }
}
