/*
 * Builds a video native ad during the load phase. execute registers this component under
 * native_component, takes and removes the media view from the context, creates a NativeVideoView
 * and presenter, attaches the view's root when a media view was given, starts the presenter and
 * completes. Errors go to ComponentErrorReporter with code 30102. destroy releases the presenter
 * and records the reason.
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
import com.vallania.sdk.flow.components.video.NativeVideoPresenter;
import com.vallania.sdk.flow.components.video.NativeVideoView;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackHelper;

import org.json.JSONObject;

/**
 * NativeVideoComponent - 视频原生广告组件
 */
@SceneComponent("native_video")
public class NativeVideoComponent extends NativeBaseComponent {

    /**
     * Created in execute and released in destroy.
     */
    public NativeVideoPresenter presenter;

    /**
     * load 场景创建 原生广告 View
     */
    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeVideoComponent] Creating video native for load phase");
            
            // With a null context the component only records the case and returns, leaving the
            // callback uncalled.
            if (context == null) {
                TrackHelper.trackComponentContextNull("NativeVideoComponent");
                VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeVideoComponent] context is null, return!");
                return;
            }
            
            this.context = context;
            context.put("native_component", this);

            if (AppContextHolder.getInstance().getContext() == null) {
                throw new Exception("App context is null");
            }

            // 获取 MediaView
            MediaView mediaView = (MediaView) context.get("native_media_view");
            // Removed at once, before the ad check, so a later failure still leaves
            // native_media_view cleared.
            context.remove("native_media_view");

            // 获取 AdResponse
            AdResponse adResponse = (AdResponse) context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }

            // 创建 View
            NativeVideoView videoView = new NativeVideoView();
            
            // 创建 Presenter
            presenter = new NativeVideoPresenter(videoView, this.context, adResponse, callback, params, 0L);
            
            // 将 View 根视图添加到 MediaView
            if (mediaView != null) {
                mediaView.addView(videoView.rootView);
            }

            if (presenter != null) {
                presenter.start();
            }
            // Signalled right after start, before the success log.
            callback.onComplete();

            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeVideoComponent] Video native view created successfully");
            
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute NativeVideoComponent", e);
            if (context != null) {
                ComponentError error = ComponentError.createCustomInternalMsg(30102,
                        "NativeVideoComponent failed: " + e.getMessage());
                ComponentErrorReporter.report(context, error);
            }
        }
    }

    @Override
    public final void destroy(String reason) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [NativeVideoComponent] destroy");
            if (presenter != null) {
                // Inside the same try as tracking, so a throw from release skips
                // trackNativeDestroy and is only logged.
                presenter.release();
            }
            // Sends the destroy reason along with the stored context.
            NativeTrackerHelper.trackNativeDestroy(context, reason);
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [NativeVideoComponent] destroy Failed: ", e));
        }
    }
}
