/*
 * Loads ad markup into a lazily created MraidWebView and handles its teardown, pause and resume
 * along with the overlay view. loadPage validates the base64 content and binds the bridge as the
 * MASTMRAIDWebView JavaScript interface. It then prepares the HTML through a ContentMergeTask,
 * loads it in the result handler, and arms a TimeoutTask that MraidWebViewClient cancels when a
 * page finishes. Failures at any step go to the AdHost as ComponentErrorEvents rather than being
 * thrown.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.content.Context;
import android.webkit.WebView;

import com.vallania.sdk.base.common.executor.ContentMergeTask;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.executor.SerializableTask;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.mraid.v2.event.ComponentErrorEvent;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.webview.HtmlContentValidator;
import com.vallania.sdk.flow.model.ComponentError;

import java.io.Serializable;

/**
 * Manages the web view that shows the ad as well as the expanded overlay web view.
 */
public final class WebViewManager {
    public final Context context;

    /**
     * Both fields are set to null before their views are torn down, so a repeated free or destroy
     * call finds null and returns.
     */
    public MraidWebView webView;
    public MraidWebView overlayWebView;

    public final AdHost listener;
    public final MraidAdState settings;
    public final MraidStateManager state;
    public final CloseHandler adHolder;
    /**
     * Created in the constructor and given to every web view that loadPage creates, so web view
     * callbacks can reach listener, state and adHolder.
     */
    public final MraidHandlerImpl handler;
    /**
     * A single instance is both posted and removed, so removeCallbacks in MraidWebViewClient
     * cancels the pending timeout by identity.
     */
    public final TimeoutTask timeoutTask;

    public WebViewManager(AdHost listener, Context context, MraidAdState settings,
                          CloseHandler adHolder, MraidStateManager state) {
        this.listener = listener;
        this.context = context;
        this.settings = settings;
        this.adHolder = adHolder;
        this.state = state;
        this.handler = new MraidHandlerImpl(this);
        this.timeoutTask = new TimeoutTask(this);
    }

    /**
     * Returns either the prepared HTML string or the exception thrown while preparing it, so the
     * result handler can tell them apart and rethrow. The MRAID script is inlined into the HTML
     * only when mraidJsMode is above 0.
     */
    public Serializable prepareContent(MraidWebView webView, String mraidContent) {
        try {
            return webView.prepareHtml(mraidContent, settings.mraidJsMode > 0);
        } catch (Exception e) {
            return e;
        }
    }

    public void destroyOverlayWebView() {
        MraidWebView overlay = this.overlayWebView;
        if (overlay == null) {
            return;
        }
        this.overlayWebView = null;
        // The field is cleared before destroy is posted, so a second call returns early and the
        // same view is not destroyed twice; destroy exceptions are ignored.
        ExecutorHolder.executor.post(() -> {
            try {
                overlay.destroy();
            } catch (Exception ignore) {
            }
        });
    }

    public void loadPage(String baseUrl, final String content, MraidBridge bridge) {
        // Does nothing once the state has handled an error.
        if (state.errorHandled) return;
        //创建广告WebView
        if (webView == null) {
            // The view is created once and reused by later loads. Because inlineMraidJs is false,
            // intercepted mraid.js requests get an empty script.
            MraidWebView temp = new MraidWebView(context, false);
            temp.setHandler(handler);
            webView = temp;
        }

        // Invalid content is rejected with code 30107 before the view is used; a view created just
        // above is kept for later loads.
        if (!HtmlContentValidator.isValid(content)) {
            ComponentError error = new ComponentError(30107, "URL is not base64-like");
            listener.dispatch(new ComponentErrorEvent(error));
            return;
        }

        try {
            MraidWebView webView = this.webView;
            if (null == webView) {
                throw new NullPointerException("WebView is null");
            } else {
                BannerListener bannerListener = this.adHolder.listener;
                if (bannerListener != null) {
                    bannerListener.onLoadStart();
                }
                // The bridge is stored on the view and exposed to page JavaScript as
                // MASTMRAIDWebView, the same name freeze removes later.
                webView.bridge = bridge;
                webView.addJavascriptInterface(bridge, "MASTMRAIDWebView");
                //加载广告数据
                SerializableTask prepareTask = () -> prepareContent(webView, content);
                ContentMergeTask payload = new ContentMergeTask(prepareTask);
                payload.resultHandler = result -> {
                    Serializable prepared = (Serializable) result;
                    try {
                        // A Throwable result is rethrown so the catch reports it with code 40003,
                        // the same path a failed load takes.
                        if (prepared instanceof Throwable) {
                            throw (Throwable) prepared;
                        } else {
                            webView.loadDataWithBaseURL(baseUrl, (String) prepared, "text/html", "utf-8", null);
                        }
                    } catch (Throwable e) {
                        ComponentError error1 = new ComponentError(40003, e.getMessage());
                        listener.dispatch(new ComponentErrorEvent(error1));
                    }
                };
                // A false return means the task did not run; the throw sends this to the outer
                // catch as a 40003 error.
                boolean executed = payload.execute();
                if (!executed) {
                    throw new RuntimeException("mergeContent failed");
                }

                // loadTimeout from SettingManager is passed straight to postDelayed as
                // milliseconds; with timeoutDisabled no timeout is armed.
                int timeout = SettingManager.instance.config.loadTimeout;
                DeveloperLog.LogD("MraidWebViewManager loadPage, timeout:" + timeout);
                if (!settings.timeoutDisabled) {
                    ExecutorHolder.executor.handler.postDelayed(timeoutTask, timeout);
                }
            }
        } catch (Throwable e) {
            DeveloperLog.LogE(e.getMessage());
            ComponentError error1 = new ComponentError(40003, e.getMessage());
            listener.dispatch(new ComponentErrorEvent(error1));
        }
    }


    /**
     * Clears the field before posting freeze, so later loads create a new MraidWebView and a
     * second call returns early.
     */
    public void freeWebView() {
        MraidWebView webView = this.webView;
        if (webView == null) {
            return;
        }
        this.webView = null;
        ExecutorHolder.executor.post(() -> webView.freeze());
    }

    /**
     * Pauses the main view and then the overlay view, skipping whichever is null; resumeWebViews
     * does the same in reverse.
     */
    public void pauseWebViews() {
        WebView wv = webView;
        if (wv != null) {
            wv.onPause();
        }
        wv = overlayWebView;
        if (wv != null) {
            wv.onPause();
        }
    }

    public void resumeWebViews() {
        WebView wv = webView;
        if (wv != null) {
            wv.onResume();
        }
        wv = overlayWebView;
        if (wv != null) {
            wv.onResume();
        }
    }
}
