package com.vallania.sdk.flow.components.banner;

import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.ClickHandlerApiProvider;
import com.vallania.sdk.flow.callback.ContextImageCallback;
import com.vallania.sdk.flow.components.BaseBannerContainer;
import com.vallania.sdk.flow.components.helper.BannerCloseHelper;
import com.vallania.sdk.flow.components.helper.ViewVisibilityTracker2;
import com.vallania.sdk.flow.components.helper.WebViewSteps;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTML banner: the ad's markup (adm, HTML or MRAID as the ad says) in the web view WebViewApiProvider makes,
 * in the banner's content. It reports its intermediate states to the scene's callback ("show" once the banner is
 * seen enough, "click" for a tap or a link of the page, "leave_app" once the click opened a page or store outside the
 * app, "close" from the banner's close button or the page's MRAID close); a page that fails (error, load timeout,
 * lost renderer) goes to the ad's controller.
 */
public final class BannerPresenter implements BannerListener {
    private final BannerContainer container;
    private final ComponentContext context;
    private final AdResponse adResponse;
    private final MainThreadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewVisibilityTracker2 impressionTracker;

    public BannerPresenter(BannerContainer container, ComponentContext context, AdResponse adResponse,
                           MainThreadCallback callback, JSONObject params) {
        this.container = container;
        this.context = context;
        this.adResponse = adResponse;
        this.callback = callback;
    }

    public void start() {
        Map<String, Object> webViewParams = new HashMap<>();
        webViewParams.put("urlParams", adResponse.getAdm());
        webViewParams.put("mraidParams", adResponse.getMraid());
        webViewParams.put("listenerParams", this);
        WebViewSteps.createAndLoad(context, webViewParams, this, "banner", adView -> container.contentView.addView(adView.getAdView()));
        container.callback = new BaseBannerContainer.BannerContainerCallback() {
            @Override
            public void requestApi(ApiCallConfig config, ContextImageCallback imageCallback) {
                ApiRegistry.instance.execute(config, context, imageCallback);
            }

            @Override
            public void onClose() {
                state("close");
            }
        };
        if (container.closeButton != null) {
            container.closeButton.setOnClickListener(v -> container.callback.onClose());
        }
        BannerCloseHelper.configureCloseButton(context, container, handler);
        impressionTracker = new ViewVisibilityTracker2(container.rootView,
                SettingManagerHolder.settingManager.getBannerSetting().visibilityThreshold, () -> state("show"));
        impressionTracker.start();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (impressionTracker != null) {
            impressionTracker.stop();
        }
        WebViewSteps.call(context, "destroy", null);
    }

    private void state(String action) {
        ApiCallOptions options = new ApiCallOptions();
        options.action = action;
        options.params.put("ad", adResponse);
        callback.onIntermediateState(options);
    }

    @Override
    public void onError(ComponentError error) {
        ComponentErrorReporter.report(context, error);
    }

    @Override
    public void onErrorWithFlag(ComponentError error, boolean closeable) {
        onError(error);
    }

    @Override
    public void onRenderGone(RenderProcessGoneDetail detail, boolean retryable) {
        onError(ComponentError.create(ComponentError.CODE_RENDER_PROCESS_GONE));
    }

    @Override
    public void onClick() {
        onJsMessage(null);
    }

    /** The page opened [message], a link of the ad. */
    @Override
    public void onJsMessage(String message) {
        state("click");
        ClickHandlerApiProvider.click(context, message, container.rootView.getContext(), "BannerPresenter", () -> state("leave_app"));
    }

    @Override
    public void onClose() {
        state("close");
    }

    @Override
    public void onWebError(int errorCode, String description, String failingUrl) {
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
    public void onReady() {
    }

    @Override
    public void onVisibilityChanged() {
    }
}
