/*
 * Shows a banner ad in a WebView placed inside the given FrameLayout. loadUrl first runs
 * createWebView, which builds the view, its client, its click listener and its JS bridge once. It
 * then runs loadBaseUrl, which loads the response body, arms a load timeout for non-pausable
 * banners and posts LoadSdkActivityTask. Every error path ends in notifyError or reportError,
 * chosen by isReadyToShow, and the finished flag lets only the first one reach the listener. pause
 * and resume toggle the client's active flag and send pauseAd()/resumeAd() to the page, and
 * destroy tears everything down.
 */
package com.vallania.sdk.base.common.banner;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.webview.AdWebView;
import com.vallania.sdk.base.common.webview.EvaluateScriptTask;
import com.vallania.sdk.base.common.webview.JsBridge;
import com.vallania.sdk.base.common.webview.LoadResultCode;
import com.vallania.sdk.base.common.webview.LoadSdkActivityTask;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包含可视化界面的banner ad
 */
public final class BannerAdView implements BaseAdView {
    public FrameLayout container;
    public final AdResponse adResponse;
    public BannerListener listener;
    /**
     * Read only by BannerWebViewClient when the renderer dies; this class never changes it.
     */
    public volatile boolean retryable = false;
    public AdWebView webView;

    public BannerOwnerRef handle;
    /**
     * Set by the first reported error or by a renderer crash; after that, loadUrl does nothing and
     * isImpConditionMet returns false.
     */
    public boolean finished = false;
    public JsBridge jsBridge;
    /**
     * Passed along with reportError to onErrorWithFlag; this class never changes it.
     */
    public volatile boolean closeable = false;
    public BannerWebViewClient webViewClient = null;

    public String pageUrl;
    // 如果加载报错只会回调一次
    public final AtomicBoolean errorReported = new AtomicBoolean(false);
    /**
     * Its lock guards the finished and impressed flags that isImpConditionMet reads; destroy takes
     * its write lock.
     */
    public final ImpressionTracker impState = new ImpressionTracker();
    /**
     * Makes createWebView run only once; it stays false if building the view threw.
     */
    public boolean webViewReady = false;
    /**
     * When true, no load timeout is armed, errors wait on isReadyToShow, and the impression
     * condition needs impState.finished.
     */
    public boolean pausable = false;
    public boolean resumed = false;
    // 记录加载的内容
    public String loadedContent = "";

    // 加载超时任务
    public final BannerTimeoutTask timeoutTask = new BannerTimeoutTask(this);

    /**
     * pageUrl starts as a fixed base URL and is replaced by SdkUtil.handleAdUrl only when
     * adResponse is non-null.
     */
    public BannerAdView(FrameLayout container, AdResponse adResponse, boolean pausable) {
        this.container = container;
        long createTime = System.currentTimeMillis();
        this.adResponse = adResponse;
        this.pausable = pausable;
        this.handle = new BannerOwnerRef(this);
        pageUrl = "https://cdn.adsdk.example/?random=1";

        if (!TextUtils.isEmpty(pageUrl) && adResponse != null) {
            int unitType = adResponse.getOrt();
            String flowPageUrl =
                SdkUtil.handleAdUrl(AppContextHolder.getInstance().getContext(), pageUrl, unitType, adResponse);
            pageUrl = flowPageUrl;
            DeveloperLog.LogD("pageUrl  = " + flowPageUrl);
        }
    }

    /**
     * 销毁banner广告
     */
    @Override
    public void destroy() {
        try {
            // 等待其他线程释放状态锁
            this.impState.lock.writeLock().lock();
            this.impState.lock.writeLock().unlock();
            this.impState.setActive(false);
            // removeAllViews also detaches the WebView from the container; only without a
            // container is the WebView pulled from whatever parent it has.
            if (this.container != null) {
                this.container.removeAllViews();
            } else if (this.webView != null && this.webView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) this.webView.getParent();
                parent.removeView(this.webView);
            }

            if (this.jsBridge != null) {
                this.jsBridge.release();
                this.jsBridge = null;
            }

            // 超时任务取消
            ExecutorHolder.mainExecutor.handler.removeCallbacks(this.timeoutTask);
            if (this.webView != null) {
                // Release runs 1000 ms later on the main looper, so getAdView still returns the
                // old view during that time.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (webView != null) webView.release();

                    webView = null;
                }, 1000L);
            }
        } catch (Exception e) {
            // 这里的报错不处理
        }

        // These run even if the try block threw, so the listener gets no callbacks after destroy.
        this.webViewClient = null;
        this.listener = null;
        this.handle = null;
        this.container = null;
    }

    /**
     * Used while a pausable banner has not been resumed; it sends plain onError without the
     * closeable flag.
     */
    public void notifyError(ComponentError error) {
        if (this.finished) return;
        finished = true;
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    @Override
    public void loadUrl(String responseBody) {
        if (this.finished) return;

        String url = this.pageUrl;

        try {
            createWebView();
            long webviewCreateTime = System.currentTimeMillis();
            this.loadBaseUrl(url, responseBody);
        } catch (Exception e) {
            DeveloperLog.LogE(e.getMessage());
            if (this.isReadyToShow()) {
                this.reportError(new ComponentError(40003));
            } else {
                this.notifyError(new ComponentError(40003));
            }
        }
    }

    public void loadBaseUrl(String baseUrl, String responseBody) {
        DeveloperLog.LogD("AdView loadBaseUrl:" + baseUrl);
        if (this.listener != null) {
            this.listener.onLoadStart();
        }

        // Slot 0 holds the result code and slot 1 may hold the loaded content as a String.
        Object[] webResult = SdkUtil.loadWebView(this.webView, baseUrl, responseBody);
        LoadResultCode resultCode = (LoadResultCode) webResult[0];
        if (resultCode != LoadResultCode.NORMAL) {
            if (this.isReadyToShow()) {
                this.reportError(new ComponentError(40000, resultCode.message));
            } else {
                this.notifyError(new ComponentError(40000, resultCode.message));
            }
        } else {
            if (webResult[1] != null && webResult[1] instanceof String) {
                loadedContent = (String) webResult[1];
            }

            if (!this.pausable) {
                // destroy removes this task from the same handler; the delay comes from the
                // loadTimeout setting.
                ExecutorHolder.mainExecutor.handler.postDelayed(this.timeoutTask,
                    SettingManager.instance.config.loadTimeout);
            }

            AdWebView currentWebView = this.webView;
            LoadSdkActivityTask loadSdkActivityTask =
                new LoadSdkActivityTask(currentWebView);
            ExecutorHolder.mainExecutor.execute(loadSdkActivityTask);
        }
    }

    /**
     * Like notifyError, it ends the banner at most once, but it also passes the closeable flag.
     */
    public void reportError(ComponentError error) {
        if (this.finished) return;
        finished = true;
        if (this.listener != null) {
            this.listener.onErrorWithFlag(error, this.closeable);
        }
    }

    /**
     * A non-pausable banner is always ready; a pausable one is ready only after resume(), and
     * resumed is never cleared again here.
     */
    public boolean isReadyToShow() {
        return !this.pausable || this.resumed;
    }

    @Override
    public void resume() {
        // The client's active flag feeds the retryable value that BannerWebViewClient reports when
        // the renderer dies.
        this.resumed = true;
        if (this.webViewClient != null) {
            this.webViewClient.active = true;
        }

        if (this.jsBridge != null) {
            AdWebView bridgeWebView = this.jsBridge.webView;
            if (bridgeWebView != null && !TextUtils.isEmpty("javascript:resumeAd()")) {
                DeveloperLog.LogD("WebViewUtil:sendEvent", "javascript:resumeAd()");
                bridgeWebView.post(new EvaluateScriptTask(bridgeWebView, "javascript:resumeAd()"));
            }
        }
    }

    @Override
    public void pause() {
        if (this.webViewClient != null) {
            this.webViewClient.active = false;
        }

        if (this.jsBridge != null) {
            AdWebView bridgeWebView = this.jsBridge.webView;
            if (bridgeWebView != null && !TextUtils.isEmpty("javascript:pauseAd()")) {
                DeveloperLog.LogD("WebViewUtil:sendEvent", "javascript:pauseAd()");
                bridgeWebView.post(new EvaluateScriptTask(bridgeWebView, "javascript:pauseAd()"));
            }
        }
    }

    /**
     * There are three cases: a pausable banner needs impState.finished, an impression condition of
     * "finish_and_imp" needs both finished and impressed, and any other value needs impressed
     * alone.
     */
    @Override
    public boolean isImpConditionMet() {
        if (finished) return false;

        AdResponse resp = this.adResponse;
        if (resp == null) {
            return false;
        } else {
            if (this.pausable) {
                this.impState.lock.readLock().lock();
                try {
                    return this.impState.finished;
                } finally {
                    this.impState.lock.readLock().unlock();
                }
            } else if ("finish_and_imp".equals(resp.getImpConditionType())) {
                return this.impState.isFinishedAndImpressed();
            } else {
                this.impState.lock.readLock().lock();
                try {
                    return this.impState.impressed;
                } finally {
                    this.impState.lock.readLock().unlock();
                }
            }
        }
    }

    @Override
    public void createWebView() {
        try {
            if (webViewReady) return;

            this.webView = new AdWebView(AppContextHolder.getInstance().getContext());
            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }

            this.webView.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // With no container, the view is built but not attached to any layout.
            if (this.container != null) {
                this.container.addView(this.webView, layoutParams);
            }

            this.webViewClient =
                new BannerWebViewClient(this, this.handle, this.adResponse, this.pausable);
            this.webView.setWebViewClient(this.webViewClient);
            this.webView.setOnClickListener(new BannerClickListener(this));
            // set js bridge
            if (this.jsBridge == null) {
                // An existing bridge is kept and rebound to this banner and to the new WebView.
                this.jsBridge = new JsBridge();
            }
            this.jsBridge.adView = this;
            this.jsBridge.webView = this.webView;

            // 用于js接口
            this.webView.addJavascriptInterface(this.jsBridge, "sdk");
            this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webViewReady = true;
        } catch (Exception e) {
            DeveloperLog.LogE(e.getMessage());
            // Always uses reportError, whether or not the banner is ready to show.
            this.reportError(new ComponentError(40003));
        }
    }

    @Override
    public View getAdView() {
        return this.webView;
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void setAdWebViewListener(BannerListener bannerListener) {
        this.listener = bannerListener;
    }
}
