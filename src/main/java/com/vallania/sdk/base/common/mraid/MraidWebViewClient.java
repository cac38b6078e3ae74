/*
 * Connects an MraidWebView's WebView events to the LegacyMraidView reached through the web view's
 * listener, which every handler casts to LegacyWebViewEventListener. Page loads toggle the web
 * view's pageLoaded flag and the ad's page-state observer. The first finished load with ready
 * content cancels the load timeout and fires onReady, plus onImpression if the ad is displayed.
 * HTTP and SSL errors go to the banner listener and, when settings require it, are reported once
 * through the ad's shared errorReported flag. Requests for mraid.js get the bundled script, and
 * link navigation goes to the two-part web view or to a browser task.
 */
package com.vallania.sdk.base.common.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.ResourceResponses;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.base.common.webview.BaseWebViewClient;
import com.vallania.sdk.base.common.webview.HtmlContentValidator;
import com.vallania.sdk.flow.model.ComponentError;

import java.io.ByteArrayInputStream;

/**
 * MraidWebViewClient serves mraid.js to an MraidWebView and forwards its
 * page events to the owning LegacyMraidView.
 *
 */
public final class MraidWebViewClient extends BaseWebViewClient {
    /**
     * The MraidWebView this client serves; the ad is found through its listener, not through the
     * WebView passed to each callback.
     */
    public final MraidWebView webView;

    public MraidWebViewClient(MraidWebView view) {
        this.webView = view;
    }

    @Override
    public final void onUrlChanged(String urls) {
        // With no listener there is no ad to notify, so the URL change is dropped.
        WebViewEventListener listener = webView.listener;
        if (listener != null) {
            BannerListener bannerListener = ((LegacyWebViewEventListener) listener).view.bannerListener;
            if (bannerListener != null) {
                bannerListener.onUrlChanged(urls);
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Set before the listener check, so the flag tracks load state even for a web view with no
        // ad; onPageStarted clears it.
        this.webView.pageLoaded = true;

        WebViewEventListener listener = this.webView.listener;
        if (listener != null) {
            MraidWebView loadedView = (MraidWebView) view;
            LegacyMraidView ad = ((LegacyWebViewEventListener) listener).view;
            // Once onRenderProcessGone has set this flag, later page-finished events send no
            // ready, impression or state events.
            if (!ad.renderProcessGone) {
                BannerListener bannerListener = ad.bannerListener;
                if (bannerListener != null) {
                    bannerListener.onUrlLoaded(url);
                }
                // Re-enabled on every finished load; onPageStarted disables it while a page is
                // loading.
                ad.pageStateObserver.setEnabled(true);
                // The loaded flag makes this block run once per ad: a later page finish finds
                // loaded true and skips onReady.
                if (ad.isContentReady() && !ad.loaded) {
                    LoadTimeoutTask timeoutTask = ad.loadTimeoutTask;
                    if (timeoutTask != null) {
                        // Cancels the pending load timeout so it cannot fire after the ad has
                        // become ready.
                        ExecutorHolder.mainThread.handler.removeCallbacks(timeoutTask);
                    }
                    ad.loaded = true;
                    BannerListener loadedListener = ad.bannerListener;
                    if (loadedListener != null) {
                        loadedListener.onReady();
                    }
                    // An impression is sent here only if the ad is already displayed at the moment
                    // it becomes ready.
                    if (ad.isDisplayed() && loadedListener != null) {
                        loadedListener.onImpression();
                    }
                }
                ViewState mainState = ad.mainState;
                // Identity comparison picks which state owns the finished web view. The main state
                // wins if both states share that view, and a view matching neither gets no
                // onViewStateReady.
                if (mainState != null && loadedView == mainState.webView) {
                    ad.onViewStateReady(mainState);
                } else {
                    ViewState twoPartState = ad.twoPartState;
                    if (twoPartState != null && loadedView == twoPartState.webView) {
                        ad.onViewStateReady(twoPartState);
                    }
                }
            }
        }

        // Runs for every finished page, with or without a listener, so the content can take focus
        // in touch mode.
        view.setFocusableInTouchMode(true);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Marks the page as not loaded until onPageFinished runs again.
        this.webView.pageLoaded = false;

        WebViewEventListener listener = this.webView.listener;
        if (listener != null) {
            ((LegacyWebViewEventListener) listener).view.pageStateObserver.setEnabled(false);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only defers to the superclass; the request-based overload below is the one that notifies
        // the listener.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewEventListener listener = this.webView.listener;
        // A null description or null URL becomes an empty string, so the listener always receives
        // non-null text for both.
        if (listener != null) {
            ((LegacyWebViewEventListener) listener).onReceivedError(
                    request.isForMainFrame(),
                    error.getDescription() != null ? error.getDescription().toString() : "",
                    request.getUrl() != null ? request.getUrl().toString() : "",
                    error.getErrorCode());
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebViewEventListener listener = this.webView.listener;
        if (listener != null) {
            boolean forMainFrame = request.isForMainFrame();
            int statusCode = errorResponse.getStatusCode();
            String reasonPhrase = errorResponse.getReasonPhrase();
            String url = request.getUrl().toString();
            LegacyMraidView ad = ((LegacyWebViewEventListener) listener).view;
            // Errors for URLs that SdkUtil.isInvalidUrl rejects against the ad's baseUrl are
            // ignored entirely, without logging.
            if (!SdkUtil.isInvalidUrl(url, ad.baseUrl)) {
                BannerListener bannerListener = ad.bannerListener;
                if (bannerListener != null) {
                    bannerListener.onAdResult(forMainFrame, reasonPhrase, url, statusCode);
                }
                String message = "webViewReceivedHttpError :" + statusCode + " Description:" + reasonPhrase;
                ad.logMessage(message);
                // Only main-frame errors can fail the ad, and only when failOnHttpError is 1.
                // Because both error handlers share errorReported, compareAndSet lets only the
                // first HTTP or SSL failure through. Example: a 404 on an image is logged and
                // forwarded but does not fail the ad; a 404 on the main page fails it, once.
                if (forMainFrame && SettingManager.instance.config.failOnHttpError == 1
                        && ad.errorReported.compareAndSet(false, true)) {
                    // A displayed ad is reported through reportFallbackError instead of
                    // reportError; both use code 40000.
                    if (ad.isDisplayed()) {
                        ad.reportFallbackError(new ComponentError(40000, message));
                        return;
                    }
                    ad.reportError(new ComponentError(40000, message));
                }
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        WebViewEventListener listener = this.webView.listener;
        if (listener != null) {
            int primaryError = error.getPrimaryError();
            String certificate = error.getCertificate().toString();
            String url = error.getUrl();
            LegacyMraidView ad = ((LegacyWebViewEventListener) listener).view;
            String message = "webViewReceivedHttpError primaryError:" + primaryError + " certificate:" + certificate;
            // Unlike the HTTP handler, this logs before the URL check, so the error is logged even
            // for URLs that are then ignored.
            ad.logMessage(message);
            if (!SdkUtil.isInvalidUrl(url, ad.baseUrl)) {
                BannerListener bannerListener = ad.bannerListener;
                if (bannerListener != null) {
                    bannerListener.onWebError(primaryError, certificate, url);
                }
                // SSL failures are not limited to the main frame: any request's SSL error can fail
                // the ad when failOnSslError is 1, still only once per errorReported.
                if (SettingManager.instance.config.failOnSslError == 1
                        && ad.errorReported.compareAndSet(false, true)) {
                    if (ad.isDisplayed()) {
                        ad.reportFallbackError(new ComponentError(40000, message));
                        return;
                    }
                    ad.reportError(new ComponentError(40000, message));
                }
            }
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        try {
            // The dead WebView is detached and destroyed only when its parent is a ViewGroup.
            if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                view.destroy();
            }

            WebViewEventListener listener = this.webView.listener;
            if (listener != null) {
                LegacyMraidView ad = ((LegacyWebViewEventListener) listener).view;
                // Setting this makes later onPageFinished calls send nothing for this ad.
                ad.renderProcessGone = true;
                BannerListener bannerListener = ad.bannerListener;
                if (bannerListener != null) {
                    // The flag passed along tells whether the ad was both displayed and loaded
                    // when the renderer died.
                    bannerListener.onRenderGone(detail, ad.isDisplayed() && ad.loaded);
                }
            }
        } catch (Exception e) {
        }
        // Returning true tells the WebView the renderer loss was handled, so the app process is
        // not killed. Any exception above is swallowed, so true is still returned.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            if (request != null && request.getUrl() != null) {
                Uri uri = request.getUrl();
                // Any path containing mraid.js, for example /assets/mraid.js, is answered locally.
                if (!TextUtils.isEmpty(request.getUrl().getPath()) && uri.getPath().contains("mraid.js")) {
                    // Stays empty, so an empty script is served, when MRAID is disabled for this
                    // web view or no Context can be found.
                    String mraidCode = "";
                    if (webView.mraidEnabled) {
                        Context context = webView.getContext();
                        if (context == null)
                            context = AppContextHolder.getInstance().getContext();
                        if (context != null) {
                            // In the stripping pattern, (?m) makes ^ match at each line start and
                            // the lookahead leaves each newline in place, so a final comment line
                            // with no trailing newline is kept.
                            MraidScripts.loadScript(context, false);
                            // Strip whole-line // comments from the bundled script
                            mraidCode = MraidScripts.mraidV1Script.replaceAll("(?m)^//.*(?=\\n)", "");
                        }
                    }
                    return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(mraidCode.getBytes()));
                } else if ("/favicon.ico".equals(uri.getPath())) {
                    // Favicon requests get a stock response from ResourceResponses.
                    return ResourceResponses.favicon();
                } else {
                    String url = request.getUrl().toString();
                    // A response that HtmlContentValidator holds for this exact URL is served
                    // first; otherwise the URL-string overload decides.
                    WebResourceResponse response = HtmlContentValidator.lookupResponse(url);
                    if (null == response) {
                        return shouldInterceptRequest(view, url);
                    }
                    return response;
                }
            }
            // Reached only when the request or its URL is null.
            return super.shouldInterceptRequest(view, request);
        } catch (Exception e) {
            // Any failure, including one from loading the script, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewEventListener listener = this.webView.listener;
        if (listener != null) {
            LegacyMraidView ad = ((LegacyWebViewEventListener) listener).view;
            // In a two-part ad, non-external URLs load in the second web view. If that view is
            // null the URL is dropped, though true is still returned.
            if (ad.twoPart && !UrlUtils.isExternalUrl(url)) {
                WebView twoPartWebView = ad.twoPartWebView;
                if (twoPartWebView != null) {
                    twoPartWebView.loadUrl(url);
                }
            } else {
                try {
                    // Every other URL is dispatched as an OpenBrowserTask; an exception there is
                    // only logged.
                    ad.dispatch(new OpenBrowserTask(ad, false, url));
                } catch (Exception t) {
                    DeveloperLog.LogE("shouldOverrideUrlLoading error: ", t);
                }
            }
            // Returning true stops the WebView from navigating by itself whenever an ad is
            // attached; with no listener, false lets it load the URL normally.
            return true;
        }

        return false;
    }
}
