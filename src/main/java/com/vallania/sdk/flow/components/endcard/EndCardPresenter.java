package com.vallania.sdk.flow.components.endcard;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.banner.DisplayType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.webview.InnerWebViewHost;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.ClickHandlerApiProvider;
import com.vallania.sdk.flow.components.helper.WebViewSteps;
import com.vallania.sdk.flow.components.video.template.BaseTemplateLayer;
import com.vallania.sdk.flow.components.video.template.TemplateLayerFactory;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an ad's end card in its container in AdActivity, as one step of the show scene. endcard1_display shows
 * the web end card (the companion's markup, in the web view WebViewApiProvider makes) under the ad's video
 * template; the other end card scene shows the native end card (EndCardContainer.showEndCard). An end card
 * that the ad lacks ends the step at once; one that fails ends it in error. Once shown (the page ready and its
 * view resumed) it is reported as "endcard_show", and its close button comes after the unit's lastCloseDelay;
 * the close (or the page's MRAID close) ends the step. The page's links, the template's card and the ad icon are
 * the ad's clicks, opened in the template's embedded browser if it has one (template 1210), else by the ClickHandler
 * provider. Until the close shows, the back key is kept from the activity (canShow).
 */
public final class EndCardPresenter implements BannerListener {
    public final EndCardWebViewContainer view;
    public final ComponentContext context;
    public final AdResponse adResponse;
    public final MainThreadCallback callback;
    public final JSONObject params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseTemplateLayer template;
    private boolean web;
    private boolean closeable;
    private boolean done;

    public EndCardPresenter(EndCardWebViewContainer view, ComponentContext context, AdResponse adResponse,
                            MainThreadCallback callback, JSONObject params) {
        this.view = view;
        this.context = context;
        this.adResponse = adResponse;
        this.callback = callback;
        this.params = params;
    }

    public void start() {
        view.setCallback(new EndCardListener(this));
        view.callback = (config, result) -> ApiRegistry.instance.execute(config, context, result);
        view.setOrientation(adResponse.getOrt());
        view.initDisclaimer(adResponse);
        if (!"endcard1_display".equals(params.optString("sceneId"))) {
            view.showEndCard(context, AppSettingManager.loadAdUnitSetting(adResponse.getAdUnitId()), adResponse, shown -> {
                closeable = shown;
                if (shown) {
                    state("endcard_show");
                } else {
                    onShow();
                }
            });
            return;
        }
        Companion companion = adResponse.getCompanion();
        if (companion == null || TextUtils.isEmpty(companion.getEndCardMarkup())) {
            onShow();
            return;
        }
        web = true;
        Map<String, Object> webViewParams = new HashMap<>();
        webViewParams.put("urlParams", companion.getEndCardMarkup());
        webViewParams.put("mraidParams", companion.getEndCardMraid());
        webViewParams.put("listenerParams", this);
        webViewParams.put("displayTypeParams", DisplayType.END_CARD);
        context.put("web_view_load_start_time", SystemClock.elapsedRealtime());
        view.getLoadingView().setVisibility(View.VISIBLE);
        template = TemplateLayerFactory.inflate(adResponse, view.rootContainer, view.callback, v -> onClick());
        WebViewSteps.createAndLoad(context, webViewParams, this, "end card", adView -> view.initAndLoadWebView(adView, this));
    }

    private void state(String action) {
        ApiCallOptions options = new ApiCallOptions();
        options.action = action;
        callback.onIntermediateState(options);
    }

    /** The end card's close: the show goes on. */
    public void onShow() {
        if (!done) {
            done = true;
            callback.onComplete();
        }
    }

    /** Whether the end card keeps the back key from the activity: until its close shows. */
    public boolean canShow() {
        return !closeable;
    }

    public void release() {
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (template != null) {
            template.release();
        }
        if (web) {
            WebViewSteps.call(context, "destroy", null);
        }
    }

    @Override
    public void onReady() {
        view.getLoadingView().setVisibility(View.GONE);
        WebViewSteps.call(context, "resumed", null);
        state("endcard_show");
        AdUnitSetting setting = AppSettingManager.loadAdUnitSetting(adResponse.getAdUnitId());
        handler.postDelayed(() -> {
            closeable = true;
            view.showCloseButton();
        }, setting.lastCloseDelay * 1000L);
    }

    @Override
    public void onError(ComponentError error) {
        TrackHelper.trackEndcardShowFailed(adResponse.getCompanion(), error, context);
        if (!done) {
            done = true;
            callback.onError(error);
        }
    }

    @Override
    public void onErrorWithFlag(ComponentError error, boolean closeable) {
        onError(error);
    }

    @Override
    public void onRenderGone(RenderProcessGoneDetail detail, boolean retryable) {
        onError(ComponentError.create(ComponentError.CODE_RENDER_PROCESS_GONE));
    }

    /** The ad icon, the template's card or the web view tapped. */
    @Override
    public void onClick() {
        onJsMessage(null);
    }

    /** The page opened [message], a link of the ad. */
    @Override
    public void onJsMessage(String message) {
        state("click");
        InnerWebViewHost browser = template == null ? null : template.getInnerWebViewHost();
        if (browser != null && browser.isAvailable()) {
            browser.open(message == null ? adResponse.getFinalUrl() : message);
        } else {
            ClickHandlerApiProvider.click(context, message, view.activity, "EndCardPresenter");
        }
    }

    @Override
    public void onClose() {
        onShow();
    }

    @Override
    public void onWebError(int errorCode, String description, String failingUrl) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [EndCardPresenter] web error ", errorCode + " " + failingUrl);
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void onAdResult(boolean refreshing, String redirectUrl, String method, int statusCode) {
    }

    @Override
    public void onAdEvent(boolean refreshing, String redirectUrl, String method, int statusCode) {
    }

    @Override
    public void onImpression() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onVisibilityChanged() {
    }
}
