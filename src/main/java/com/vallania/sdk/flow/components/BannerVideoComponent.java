/*
 * Builds a video banner for the load phase. It takes the VisibilityTrackingView and the AdResponse
 * placed in the flow context, attaches a new VideoContainer to that view, prepares a
 * NativeVideoPresenter, then signals completion. Failures go to ComponentErrorReporter with code
 * 30102, not to the callback. destroy releases the presenter and the container, clears the flow
 * context and tracks the destroy together with its trigger event.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.components.helper.BannerTrackerHelper;
import com.vallania.sdk.flow.components.video.VideoContainer;
import com.vallania.sdk.flow.components.video.NativeVideoPresenter;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackHelper;
import com.vallania.sdk.utils.ContextUtils;

import org.json.JSONObject;

/**
 * 视频bannerComponent
 */
@SceneComponent(value = "banner_video")
public class BannerVideoComponent extends BannerBaseComponent {

    /**
     * Created in execute and released in destroy.
     */
    public NativeVideoPresenter videoController;
    public VideoContainer videoContainer;
    // 当前广告信息
    public AdResponse adResponse;

    @Override
    public final void execute(ComponentContext context, MainThreadCallback mainThreadCallback, JSONObject componentParams) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] Creating video banner for load phase");

            // With no context the method returns without calling back or reporting an error; it
            // only tracks the null context.
            if (context == null) {
                TrackHelper.trackComponentContextNull("BannerVideoComponent");
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] context is null, return!");
                return;
            }

            flowContext = context;

            // A missing app context, content view or ad response throws into the catch below,
            // which reports error 30102.
            if(AppContextHolder.getInstance().getContext()==null){
                throw new Exception("App context is null");
            }

            Object contentViewObj = context.get("banner_content_view");
            if (!(contentViewObj instanceof VisibilityTrackingView)) {
                throw new Exception("Banner Content View is not VisibilityTrackingView");
            }
            // 从上下文中获取并移除 contentView
            context.remove("banner_content_view");
            // The view was removed from the context just above, so this component consumes it; a
            // later execute on the same context fails the type check unless the view is put back.
            VisibilityTrackingView contentView = (VisibilityTrackingView) contentViewObj;
            contentView.setDravivanTag(this);

            // Reads the show_ad key, not the adResponse key that AssetDownloadComponent reads.
            this.adResponse = (AdResponse) context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }
            videoContainer = new VideoContainer();

            // 记录广告创建事件
            BannerTrackerHelper.trackBannerCreate(adResponse, flowContext);
            this.videoController = new NativeVideoPresenter(videoContainer, flowContext, adResponse, mainThreadCallback, componentParams, 0L);
            contentView.addView(videoContainer.rootView);
            if (videoController != null) {
                videoController.prepare();
            }
            // 初始化成功后通知回调
            mainThreadCallback.onComplete();

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] Video banner view created successfully");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute BannerVideoComponent", e);
            // On failure mainThreadCallback is never called; the error goes only to
            // ComponentErrorReporter, and only when a context is present.
            if (context != null) {
                ComponentErrorReporter.report(context, ComponentError.createCustomInternalMsg(30102, "BannerVideoComponent failed: " + e.getMessage()));
            }
        }
    }

    @Override
    public final void destroy(String triggerEvent) {
        // The steps run in order inside one try, so if release throws, the container is not
        // destroyed, the context is not cleared and no destroy event is tracked.
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] destroy");

            if (videoController != null) {
                videoController.release();
            }
            if (videoContainer != null) {
                videoContainer.destroy();
            }
            if (flowContext != null){
                ContextUtils.clear(flowContext);
            }
            // 使用 BannerTrackerHelper 记录销毁事件
            BannerTrackerHelper.trackBannerDestroy(this.flowContext, triggerEvent);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] destroy Failed: " + e);
        }
    }

}
