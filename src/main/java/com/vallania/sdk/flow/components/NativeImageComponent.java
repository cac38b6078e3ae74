/*
 * Builds an image native ad during the load phase. execute stores this component in the context
 * under native_component, creates a NativeImageContainer and presenter, attaches the container's
 * root view to the media view supplied through the context when there is one, starts loading and
 * completes. Failures go to ComponentErrorReporter, not to the callback. destroy tears down the
 * container through the presenter and records the destroy reason.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.helper.NativeTrackerHelper;
import com.vallania.sdk.flow.components.nativead.MediaViewMissingException;
import com.vallania.sdk.flow.components.nativead.NativeImageContainer;
import com.vallania.sdk.flow.components.nativead.NativeImagePresenter;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackHelper;

import org.json.JSONObject;

/**
 * NativeImageComponent - 图片原生广告组件
 */
@SceneComponent("native_image")
public class NativeImageComponent extends NativeBaseComponent {

    /**
     * Set by execute; destroy reads its container.
     */
    public NativeImagePresenter presenter;

    /**
     * load 场景创建 原生广告 View
     */
    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeImageComponent] Creating native view for load phase");
            
            if (context == null) {
                TrackHelper.trackComponentContextNull("NativeImageComponent");
                VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeImageComponent] context is null, return!");
                return;
            }
            this.context = context;
            // Registered before the app-context and ad checks, so the entry exists even when
            // execute later fails.
            context.put("native_component", this);

            if (AppContextHolder.getInstance().getContext() == null) {
                throw new Exception("App context is null");
            }

            // 获取 MediaView
            MediaView mediaView = (MediaView) context.get("native_media_view");
            
            // 获取 AdResponse
            AdResponse adResponse = (AdResponse) context.get("show_ad");
            // show_ad is required; without it the generic 30102 report is sent.
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }

            // 创建容器
            NativeImageContainer container = new NativeImageContainer();
            
            // 创建 Presenter
            presenter = new NativeImagePresenter(container, this.context, adResponse, callback, params);
            
            // 将容器根视图添加到 MediaView
            if (mediaView != null) {
                mediaView.addView(container.rootView);
                // The media view entry is removed only after attaching, so it stays in the context
                // when absent or null.
                context.remove("native_media_view");
            }
            
            // 启动加载
            if (presenter != null) {
                presenter.startLoading();
            }

            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeImageComponent] Native image created successfully");
            // Completion is signalled right after loading starts, not when it finishes.
            callback.onComplete();
            
        } catch (MediaViewMissingException e) {
            // A MediaViewMissingException raised inside the try gets its own code 30111 instead of
            // the generic 30102; neither failure path calls the callback.
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute NativeImageComponent missMediaView", e);
            if (context != null) {
                ComponentError error = ComponentError.create(30111);
                ComponentErrorReporter.report(context, error);
            }
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute NativeImageComponent", e);
            if (context != null) {
                ComponentError error = ComponentError.createCustomInternalMsg(30102,
                        "NativeImageComponent failed: " + e.getMessage());
                ComponentErrorReporter.report(context, error);
            }
        }
    }

    @Override
    public final void destroy(String reason) {
        try {
            if (presenter != null) {
                // The inner try makes a container failure only a log line, so the destroy tracking
                // below still runs.
                try {
                    presenter.nativeContainer.destroy();
                } catch (Exception e) {
                    VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeImagePresenter] destroy Failed: " + e);
                }
                VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeImagePresenter] Destroyed");
            }
            // Runs even when no presenter was created; context may then be null.
            NativeTrackerHelper.trackNativeDestroy(context, reason);
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [NativeImageComponent] destroy Failed: ", e));
        }
    }
}
