package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.Map;
import java.util.function.Consumer;

/** A component's web ad through the WebView provider (@{WebView.method()}), as the banner and the web end card show theirs. */
public final class WebViewSteps {
    private WebViewSteps() {
    }

    public static void call(ComponentContext context, String method, ApiResultCallback result) {
        ApiRegistry.instance.execute(new ApiCallConfig("@{WebView." + method + "()}", false), context, result);
    }

    /**
     * Creates the web view for [webViewParams], hands its view to [attach] and loads it; a view that is missing or
     * doesn't load goes to [listener] as a render failure of [what].
     */
    public static void createAndLoad(ComponentContext context, Map<String, Object> webViewParams, BannerListener listener,
                                     String what, Consumer<BaseAdView> attach) {
        context.put("webViewParams", webViewParams);
        call(context, "create", null);
        call(context, "getView", adView -> {
            if (!(adView instanceof BaseAdView)) {
                listener.onError(ComponentError.createCustomInternalMsg(ComponentError.SHOW_FAILED_RENDER_FAIL, "no " + what + " view: " + adView));
                return;
            }
            attach.accept((BaseAdView) adView);
            call(context, "load", loaded -> {
                if (!Boolean.TRUE.equals(loaded)) {
                    listener.onError(ComponentError.createCustomInternalMsg(ComponentError.SHOW_FAILED_RENDER_FAIL, what + " not loaded: " + loaded));
                }
            });
        });
    }
}
