package com.vallania.sdk.base.common.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.banner.BannerAdListener;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.banner.ImpressionTracker;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.utils.Utils;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.webview.LoadResultCode;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.helper.ViewActivityFinder;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An MRAID v1 ad (the ad network's mraid, without enabled_mraid_refactor): the view in the ad's place, with
 * its web view and that web view's bridge ([mainState]); a two-part expand adds a web view and bridge
 * ([twoPartWebView], [twoPartState]). Its listener hears its page's events, its errors (once) and its clicks.
 * An end card is displayed only once resumed, and its load has no timeout.
 */
public final class LegacyMraidView extends FrameLayout implements BaseAdView {
    public final AdResponse adResponse;
    /** Its placement type: 1 inline, 2 interstitial. */
    public final int expandMode;
    /** 1: an end card, whose container is emptied with it. */
    public final int containerMode;
    public final boolean pausable;
    /** Its links open in the SDK's in-app browser (not the device's: VallaNiaAds' browser agent). */
    public final boolean isReady = VallaNiaAds.getBrowserAgent() != VallaNiaAds.BrowserAgent.NATIVE;
    public final ActionDispatcher viewStateHandler = new ActionDispatcher(this);
    /** Its page's load state (finished once loaded). */
    public final ImpressionTracker pageStateObserver = new ImpressionTracker();
    public final LoadTimeoutTask loadTimeoutTask = new LoadTimeoutTask(this);
    /** Its errors are reported once. */
    public final AtomicBoolean errorReported = new AtomicBoolean(false);

    public volatile BannerListener bannerListener;
    public MraidWebView webView;
    public ViewState mainState;
    public boolean twoPart;
    public MraidWebView twoPartWebView;
    public ViewState twoPartState;
    /** The in-app browser. */
    public MraidController expandDialog;
    /** The expanded ad's dialog. */
    public CloseCountdownDialog expandedDialog;
    /** What holds the ad's place while its web view is expanded. */
    public View placeholder;
    public View placeholderContent;
    public volatile boolean loaded;
    public volatile boolean renderProcessGone;
    /** Its markup was a web address ([sourceUrl]), whose errors all count. */
    public boolean baseUrl;
    public String sourceUrl;
    /** The activity's orientation before the ad set one (-32768: none saved). */
    public int originalOrientation = -32768;
    public volatile boolean customClose;
    public volatile boolean resumed;
    public volatile boolean finished;

    public LegacyMraidView(Context context, AdResponse adResponse, boolean isInterstitial, boolean isEndCard) {
        super(context);
        this.adResponse = adResponse;
        this.expandMode = isInterstitial ? 2 : 1;
        this.containerMode = isEndCard ? 1 : 0;
        this.pausable = isEndCard;
        addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : ViewActivityFinder.findActivity(this);
    }

    /** Runs [task] on the main thread. */
    public void dispatch(Runnable task) {
        ExecutorHolder.mainThread.execute(new RunOnUiThreadTask(this, task));
    }

    public void logMessage(String message) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "LegacyMraidView ", message);
    }

    /** Its page has loaded. */
    public boolean isContentReady() {
        return pageStateObserver.finished;
    }

    /** It is on screen: always, but an end card once resumed. */
    public boolean isDisplayed() {
        return !pausable || resumed;
    }

    public boolean useCustomClose() {
        return customClose;
    }

    /** An error before it is displayed: its load failed. */
    public void reportError(ComponentError error) {
        finished = true;
        ExecutorHolder.mainThread.handler.removeCallbacks(loadTimeoutTask);
        BannerListener listener = bannerListener;
        if (listener != null) {
            listener.onError(error);
        }
    }

    /** An error while displayed: the user may close it. */
    public void reportFallbackError(ComponentError error) {
        finished = true;
        ExecutorHolder.mainThread.handler.removeCallbacks(loadTimeoutTask);
        BannerListener listener = bannerListener;
        if (listener != null) {
            listener.onErrorWithFlag(error, true);
        }
    }

    /** A bridge's page has loaded: it gets its placement type, its place and state, then "ready". */
    public void onViewStateReady(ViewState state) {
        if (state.getState() != 1) {
            return;
        }
        state.evaluate("mraid.setPlacementType('" + PlacementType.nameOf(expandMode) + "');");
        updateState(state, state == twoPartState ? 3 : 2, true);
        state.evaluate("mraid.fireEvent('ready');");
    }

    /** Tells a bridge's page its sizes (dp) and, when [fire], its new [newState] (MRAID states, 1 loading … 5 hidden). */
    public void updateState(ViewState state, int newState, boolean fire) {
        if (state == null) {
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = Utils.pxToDp(metrics.widthPixels);
        int screenHeight = Utils.pxToDp(metrics.heightPixels);
        int[] location = new int[2];
        getLocationOnScreen(location);
        String position = "{x:" + Utils.pxToDp(location[0]) + ",y:" + Utils.pxToDp(location[1]) + ",width:"
                + Utils.pxToDp(getWidth()) + ",height:" + Utils.pxToDp(getHeight()) + "}";
        state.evaluate("mraid.setScreenSize({width:" + screenWidth + ",height:" + screenHeight + "});"
                + "mraid.setMaxSize({width:" + screenWidth + ",height:" + screenHeight + "});"
                + "mraid.setDefaultPosition(" + position + ");"
                + "mraid.setCurrentPosition(" + (newState == 3 || expandMode == 2 ? "{x:0,y:0,width:" + screenWidth + ",height:" + screenHeight + "}" : position) + ");"
                + "mraid.setViewable(" + (isShown() || newState == 3) + ");");
        if (!fire) {
            return;
        }
        int oldState = state.state;
        state.state = newState;
        state.evaluate("mraid.setState('" + MraidStateNames.toName(newState) + "');");
        BannerListener listener = bannerListener;
        if (oldState != newState && state == mainState && listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onStateChanged(newState);
        }
    }

    /** Sets the activity's orientation as the bridge's orientation properties say. */
    public void setMRAIDOrientation(ViewState state) {
        Activity activity = getActivity();
        if (activity == null || state == null) {
            return;
        }
        if (originalOrientation == -32768) {
            originalOrientation = activity.getRequestedOrientation();
        }
        switch (state.getOrientation()) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(state.orientationProperties.allowOrientationChange
                        ? originalOrientation : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                break;
        }
    }

    /** The expanded ad's dialog is on screen: the ad covers it. */
    public void onExpandedShown() {
        BannerListener listener = bannerListener;
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    /** Ends its timeout, its dialogs and web views. */
    public void releaseResources() {
        ExecutorHolder.mainThread.handler.removeCallbacks(loadTimeoutTask);
        if (expandedDialog != null) {
            expandedDialog.dismiss();
        }
        if (expandDialog != null) {
            expandDialog.dismiss();
        }
        if (twoPartWebView != null) {
            twoPartWebView.destroy();
            twoPartWebView = null;
        }
        if (webView != null) {
            removeView(webView);
            webView.stopLoading();
            ExecutorHolder.mainThread.handler.post(new DestroyWebViewTask(this));
        }
    }

    public void onClearComplete() {
        bannerListener = null;
    }

    @Override
    public void setAdWebViewListener(BannerListener listener) {
        bannerListener = listener;
    }

    @Override
    public void createWebView() {
        if (webView != null) {
            return;
        }
        webView = new MraidWebView(getContext(), true);
        webView.listener = new LegacyWebViewEventListener(this);
        webView.webViewListener = new WebViewErrorHandler(this);
        webView.setOnClickListener(new ClickListener(webView));
        mainState = new ViewState(viewStateHandler, webView);
        webView.addJavascriptInterface(mainState, "MASTMRAIDWebView");
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadUrl(String base64Markup) {
        if (finished) {
            return;
        }
        createWebView();
        BannerListener listener = bannerListener;
        if (listener != null) {
            listener.onLoadStart();
        }
        String pageUrl = SdkUtil.handleAdUrl(getContext(), "https://cdn.adsdk.example/?random=1",
                adResponse == null ? 0 : adResponse.getOrt(), adResponse);
        Object[] result = SdkUtil.loadWebView(webView, pageUrl, base64Markup);
        LoadResultCode code = (LoadResultCode) result[0];
        if (code != LoadResultCode.NORMAL) {
            if (errorReported.compareAndSet(false, true)) {
                reportError(new ComponentError(ComponentError.CODE_WEBVIEW_RECEIVED_ERROR, code.message));
            }
            return;
        }
        sourceUrl = (String) result[1];
        baseUrl = sourceUrl != null;
        if (!pausable) {
            ExecutorHolder.mainThread.handler.postDelayed(loadTimeoutTask, SettingManager.instance.config.loadTimeout);
        }
    }

    @Override
    public void destroy() {
        dispatch(new ClearAdViewTask(this));
    }

    @Override
    public boolean isReadyToShow() {
        return loaded && !finished;
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void resume() {
        resumed = true;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public View getAdView() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean isImpConditionMet() {
        return !finished && loaded && isDisplayed();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
