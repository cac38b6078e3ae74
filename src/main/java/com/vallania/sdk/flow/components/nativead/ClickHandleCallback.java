/*
 * Turns a click on the native image into a "template_click" request. It records the click start on
 * the presenter, then passes the ad config, click URL, loading flag and host activity to the
 * presenter's executor, with a ClickResultCallback that tracks the outcome.
 */
package com.vallania.sdk.flow.components.nativead;

import android.app.Activity;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.helper.LoadingResultCallback;
import com.vallania.sdk.flow.components.helper.ViewActivityFinder;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;

/**
 * @desc 加载结果回调
 */
public final class ClickHandleCallback implements LoadingResultCallback {
    public final NativeImagePresenter presenter;
    public final String clickUrl;

    public ClickHandleCallback(NativeImagePresenter presenter, String clickUrl) {
        this.presenter = presenter;
        this.clickUrl = clickUrl;
    }

    @Override
    public void onLoadingResult(boolean clickWithLoading) {
        try {
            // This runs first so presenter.lastClickTime holds this click's time before it is
            // passed below as the start of the click duration.
            presenter.recordClickStart();
            // The activity is found from the container's root view and sent as "view_context".
            Activity activity = ViewActivityFinder.findActivity(presenter.nativeContainer.rootView);
            MainThreadCallback executor = presenter.executor;
            ApiCallOptions options = new ApiCallOptions();
            options.action = "template_click";
            options.params.put("config", presenter.adConfig);
            options.params.put("clickUrl", clickUrl);
            options.params.put("click_with_loading", clickWithLoading);
            options.params.put("view_context", activity);
            options.callback = new ClickResultCallback(presenter.flowContext, presenter.adResponse, presenter.lastClickTime);
            executor.onIntermediateState(options);
        } catch (Exception e) {
            // Any exception is logged, and the click request is then not sent.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] handleClick Failed: ", e));
        }
    }
}
