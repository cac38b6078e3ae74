package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.v2.event.BrowserStateEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ComponentErrorEvent;
import com.vallania.sdk.base.common.mraid.v2.event.DialogStartEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ErrorEvent;
import com.vallania.sdk.base.common.mraid.v2.event.OpenUrlEvent;
import com.vallania.sdk.base.common.mraid.v2.event.PageFinishedEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ScriptRequestEvent;
import com.vallania.sdk.base.common.mraid.v2.event.UrlOverrideEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ViewAttachedEvent;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.flow.components.helper.ViewActivityFinder;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * An MRAID v2 ad (the ad network's enabled_mraid_refactor): the view in the ad's place, holding its web
 * view, and the place its parts' events meet (dispatch): its pages' loads and errors, its being on screen,
 * its links, its dialogs. Its listener hears them as BannerListener calls.
 */
public final class AdHost extends FrameLayout implements BaseAdView {
    public final MraidAdState placementConfig;
    public final CloseHandler closeHandler = new CloseHandler();
    public final MraidStateManager adState;
    public final WebViewManager webViews;
    public final DialogController dialogController;
    public final OrientationController orientationController;
    public final MraidBridgeHandler handler;
    public final String baseUrl;

    public AdHost(MraidV2Builder builder) {
        super(builder.context);
        placementConfig = new MraidAdState(builder);
        adState = new MraidStateManager(placementConfig, closeHandler);
        webViews = new WebViewManager(this, builder.context, placementConfig, closeHandler, adState);
        dialogController = new DialogController(this, webViews, placementConfig);
        orientationController = new OrientationController(this, builder.context);
        handler = new MraidBridgeHandler(this, placementConfig, adState, webViews, dialogController, orientationController, closeHandler);
        baseUrl = SdkUtil.handleAdUrl(builder.context, "https://cdn.adsdk.example/?random=1",
                builder.adResponse == null ? 0 : builder.adResponse.getOrt(), builder.adResponse);
    }

    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : ViewActivityFinder.findActivity(this);
    }

    /** An event of the ad's parts. */
    public void dispatch(Object event) {
        BannerListener listener = closeHandler.listener;
        if (event instanceof PageFinishedEvent) {
            PageFinishedEvent finished = (PageFinishedEvent) event;
            if (finished.overlay) {
                adState.visible = true;
            } else {
                adState.paused = true;
                adState.impressionTracker.setEnabled(true);
                if (isShown()) {
                    adState.impressionTracker.setActive(true);
                }
                if (listener != null) {
                    listener.onUrlLoaded(finished.url);
                    listener.onReady();
                    if (adState.isImpressionReached()) {
                        listener.onImpression();
                    }
                }
            }
            handler.postTask(new ShowPageTask(handler, finished.overlay));
        } else if (event instanceof ViewAttachedEvent) {
            MraidBridge bridge = ((ViewAttachedEvent) event).bridge;
            boolean impressed = adState.isImpressionReached();
            adState.impressionTracker.setActive(true);
            if (!impressed && adState.isImpressionReached() && listener != null) {
                listener.onImpression();
            }
            handler.postTask(new ShowPageTask(handler, bridge != null && bridge == handler.expandedBridge));
        } else if (event instanceof ErrorEvent) {
            onError((ErrorEvent) event, listener);
        } else if (event instanceof ComponentErrorEvent) {
            adState.onError(((ComponentErrorEvent) event).error, null, false);
        } else if (event instanceof UrlOverrideEvent) {
            handler.postTask(new OpenBrowserTask(handler, false, ((UrlOverrideEvent) event).url));
        } else if (event instanceof OpenUrlEvent) {
            if (listener != null) {
                listener.onJsMessage(((OpenUrlEvent) event).url);
            }
        } else if (event instanceof BrowserStateEvent) {
            if (((BrowserStateEvent) event).state == 1) {
                webViews.pauseWebViews();
            } else {
                webViews.resumeWebViews();
            }
        } else if (event instanceof DialogStartEvent) {
            handler.onAdReady();
        } else if (event instanceof ScriptRequestEvent) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "AdHost mraid.js requested: ", ((ScriptRequestEvent) event).url);
        }
    }

    /** A web view's error fails the ad when it is the main page's and the settings say so; the listener hears each. */
    private void onError(ErrorEvent event, BannerListener listener) {
        SettingManager.Config config = SettingManager.instance.config;
        boolean fails;
        switch (event.type) {
            case 0:
                adState.onError(event.error, null, false);
                return;
            case 5:
                adState.onError(new ComponentError(ComponentError.CODE_RENDER_PROCESS_GONE), event.detail, true);
                return;
            case 1:
            case 2:
                if (SdkUtil.isInvalidUrl(event.url, false)) {
                    return;
                }
                if (listener != null && event.type == 1) {
                    listener.onAdEvent(event.mainFrame, event.description, event.url, event.code);
                } else if (listener != null) {
                    listener.onAdResult(event.mainFrame, event.description, event.url, event.code);
                }
                fails = event.mainFrame && (event.type == 1 ? config.errorMode : config.failOnHttpError) == 1;
                break;
            default:
                if (listener != null) {
                    listener.onWebError(event.code, event.description, event.url);
                }
                fails = config.failOnSslError == 1;
                break;
        }
        if (fails) {
            adState.onError(new ComponentError(ComponentError.CODE_WEBVIEW_RECEIVED_ERROR,
                    "webViewReceivedError :" + event.code + " Description:" + event.description), null, false);
        }
    }

    @Override
    public void setAdWebViewListener(BannerListener listener) {
        closeHandler.listener = listener;
    }

    @Override
    public void loadUrl(String base64Markup) {
        MraidBridge bridge = new MraidBridge();
        bridge.callback = handler;
        handler.defaultBridge = bridge;
        createWebView();
        bridge.webView = webViews.webView;
        webViews.loadPage(baseUrl, base64Markup, bridge);
    }

    @Override
    public void createWebView() {
        if (webViews.webView == null) {
            webViews.webView = new MraidWebView(getContext(), false);
            webViews.webView.setHandler(webViews.handler);
        }
        if (webViews.webView.getParent() == null) {
            addView(webViews.webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void destroy() {
        adState.destroyed = true;
        closeHandler.listener = null;
        ExecutorHolder.executor.handler.removeCallbacks(webViews.timeoutTask);
        dialogController.setExpandedState(true);
        if (dialogController.dialog != null) {
            dialogController.dialog.dismiss();
        }
        dialogController.resetViews();
        webViews.destroyOverlayWebView();
        webViews.freeWebView();
        removeAllViews();
    }

    @Override
    public boolean isReadyToShow() {
        return adState.impressionTracker.finished && !adState.errorHandled;
    }

    @Override
    public void pause() {
        webViews.pauseWebViews();
    }

    @Override
    public void resume() {
        webViews.resumeWebViews();
    }

    @Override
    public View getAdView() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webViews.webView;
    }

    @Override
    public boolean isImpConditionMet() {
        return adState.isImpressionReached();
    }

    @Override
    public boolean isFinished() {
        return adState.errorHandled;
    }
}
