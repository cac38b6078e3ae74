/*
 * Turns WebView callbacks for an MraidWebView into events dispatched to the WebViewManager's
 * AdHost, and answers or blanks selected resource requests itself. Every callback reaches the
 * manager by casting the view's handler to MraidHandlerImpl and leaves the manager untouched while
 * that handler is null. A finished page cancels the load timeout that WebViewManager.loadPage
 * posted, and a starting page disables impression tracking. Load, HTTP, SSL and renderer failures
 * become ErrorEvents tagged 1, 2, 3 and 5. Exceptions inside each callback are caught and logged
 * so they do not propagate into the WebView.
 */
package com.vallania.sdk.base.common.mraid.v2;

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
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.MraidScripts;
import com.vallania.sdk.base.common.mraid.v2.event.ErrorEvent;
import com.vallania.sdk.base.common.mraid.v2.event.PageFinishedEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ScriptRequestEvent;
import com.vallania.sdk.base.common.mraid.v2.event.UrlOverrideEvent;
import com.vallania.sdk.base.common.util.ResourceResponses;
import com.vallania.sdk.base.common.webview.BaseWebViewClient;
import com.vallania.sdk.base.common.webview.HtmlContentValidator;
import com.vallania.sdk.base.common.executor.ExecutorHolder;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MraidWebViewClient extends BaseWebViewClient {
    public final MraidWebView webView;
    /**
     * Starts true and is flipped once by compareAndSet in shouldInterceptRequest, so each client
     * dispatches at most one ScriptRequestEvent even if mraid.js is requested repeatedly or from
     * several threads.
     */
    public final AtomicBoolean hostNotified = new AtomicBoolean(true);

    public MraidWebViewClient(MraidWebView webView) {
        this.webView = webView;
    }

    /**
     * Forwards the new URL to the BannerListener held by the manager's CloseHandler, only when
     * both the handler and that listener exist.
     */
    @Override
    public void onUrlChanged(String url) {
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                BannerListener listener = ((MraidHandlerImpl) handler).manager.adHolder.listener;
                if (listener != null) {
                    listener.onUrlChanged(url);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView checkedAuto error=" + e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                MraidWebView webView = (MraidWebView) view;
                WebViewManager manager = ((MraidHandlerImpl) handler).manager;
                // Marks the event as coming from the overlay by comparing references with the
                // manager's current overlayWebView; the default web view gives false.
                boolean isOverlay = webView == manager.overlayWebView;
                manager.listener.dispatch(new PageFinishedEvent(url, isOverlay));

                // Removing the pending TimeoutTask here stops the load timeout from firing once
                // any page in this view finishes.
                ExecutorHolder.executor.handler.removeCallbacks(manager.timeoutTask);
            }

            // Runs even without a handler, so the view can take focus in touch mode after every
            // page load.
            view.setFocusableInTouchMode(true);
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onPageFinished error=" + e);
        }
    }

    /**
     * At each page start the impression tracker in the manager's state is disabled.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                MraidWebView webView = (MraidWebView) view;
                ((MraidHandlerImpl) handler).manager.state.impressionTracker.setEnabled(false);
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onPageStarted error=" + e);
        }
    }

    /**
     * This older overload only defers to the base class; events come from the WebResourceRequest
     * overload.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                boolean isMainRequest = request.isForMainFrame();
                int errorCode = error.getErrorCode();
                // Null descriptions and URLs become empty strings so the ErrorEvent always carries
                // text. Subframe failures are reported too, with isMainRequest false.
                String description = error.getDescription() != null ? error.getDescription().toString() : "";
                String failingUrl = request.getUrl() != null ? request.getUrl().toString() : "";
                ((MraidHandlerImpl) handler).manager.listener.dispatch(new ErrorEvent(1, null, errorCode, description, isMainRequest, failingUrl));
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onReceivedError error=" + e);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                // HTTP errors are sent as kind 2 with the status code and reason phrase, for
                // subresources as well as the main frame.
                boolean isMainRequest = request.isForMainFrame();
                int statusCode = errorResponse.getStatusCode();
                String reasonPhrase = errorResponse.getReasonPhrase();
                String failingUrl = request.getUrl().toString();
                ((MraidHandlerImpl) handler).manager.listener.dispatch(new ErrorEvent(2, null, statusCode, reasonPhrase, isMainRequest, failingUrl));
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onReceivedHttpError error=" + e);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base class handles the SslErrorHandler before the event is built. The event is
        // always flagged as main-frame and uses the certificate's toString as its description.
        super.onReceivedSslError(view, handler, error);
        try {
            MraidHandler hd = webView.handler;
            if (hd != null) {
                ((MraidHandlerImpl) hd).manager.listener.dispatch(new ErrorEvent(3, null, error.getPrimaryError(), error.getCertificate().toString(), true, error.getUrl()));
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onReceivedSslError error=" + e);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        try {
            // A view whose renderer died is removed from its ViewGroup parent and destroyed before
            // the event is sent; a view with no ViewGroup parent is left as it is.
            if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                view.destroy();
            }
            MraidHandler handler = webView.handler;
            if (handler != null) {
                ((MraidHandlerImpl) handler).manager.listener.dispatch(new ErrorEvent(5, detail, 0, null, false, null));
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView onRenderProcessGone error=" + e);
        }
        // Returning true tells the WebView the crash was handled, so the app process is not ended
        // along with the renderer.
        return true;
    }

    /**
     * Checks run in order. A request with no URI or an empty path passes through. Any path
     * containing mraid.js is answered here. One fixed URL prefix gets an empty plain-text body.
     * /favicon.ico gets ResourceResponses.favicon. After that, HtmlContentValidator.lookupResponse
     * may supply a response. Anything else, or any exception, falls back to the base class.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            Uri uri = request.getUrl();
            if (uri == null) {
                return super.shouldInterceptRequest(view, request);
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return super.shouldInterceptRequest(view, request);
            }

            // This is a contains check, so a path like /x/mraid.js matches. With inlineMraidJs the
            // generated environment script is served. Otherwise the request is reported once for
            // hosts containing adsdk and an empty script is returned, so the requested copy is
            // never fetched.
            if (path.contains("mraid.js")) {
                if (webView.inlineMraidJs) {
                    Context context = webView.getContext();
                    if (context == null) {
                        context = AppContextHolder.getInstance().getContext();
                    }
                    // If buildEnvScript returns null, getBytes throws, and the catch hands the
                    // request to the base class.
                    String mraidJs = MraidScripts.buildEnvScript(context);
                    return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(mraidJs.getBytes()));
                } else {
                    String host = uri.getHost();
                    if (!TextUtils.isEmpty(host) && host.contains("adsdk") && hostNotified.compareAndSet(true, false)) {
                        MraidHandler handler = webView.handler;
                        if (handler != null) {
                            String url = uri.toString();
                            ((MraidHandlerImpl) handler).manager.listener.dispatch(new ScriptRequestEvent(url));
                        }
                    }
                }
                return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream("".getBytes()));
            }

            String url = uri.toString();
            if (url.startsWith("https://cdn.adsdk.example/?random=1")) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }

            if ("/favicon.ico".equals(path)) {
                return ResourceResponses.favicon();
            }

            // A null result falls through to the base class.
            WebResourceResponse response = HtmlContentValidator.lookupResponse(url);
            if (response != null) {
                return response;
            }

        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView shouldInterceptRequest error=" + e);
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * With a handler set, every navigation is passed to the manager as a UrlOverrideEvent, and
     * returning true keeps the WebView from loading it. Without a handler, or on error, false lets
     * the WebView navigate as usual.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                MraidWebView webView = (MraidWebView) view;
                ((MraidHandlerImpl) handler).manager.listener.dispatch(new UrlOverrideEvent(url));
                return true;
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView shouldOverrideUrlLoading error=" + e);
        }
        return false;
    }
}
