package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.video.NativeVideoPresenter;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * VideoDisplayComponent - 播放全屏广告的视频 (the cached video in AdActivity, before its end cards); the back key is
 * kept from the activity while it plays.
 */
@SceneComponent("video_display")
public class VideoDisplayComponent extends BaseViewComponent {

    public NativeVideoPresenter presenter;

    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [VideoDisplayComponent] start");
            AdActivity activity = (AdActivity) context.get("activity");
            AdResponse adResponse = (AdResponse) context.get("show_ad");
            if (activity == null || adResponse == null) {
                throw new Exception("AdActivity or adResponse not found");
            }
            activity.component = this;
            VideoFullscreenContainer view = new VideoFullscreenContainer(activity);
            view.setOrientation(adResponse.getOrt());
            presenter = new NativeVideoPresenter(view, context, adResponse, callback);
            presenter.start();
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to play video", e);
            notifyResult(callback, false,
                    ComponentError.createCustomInternalMsg(30102, "Failed to play video " + e.getMessage()), context);
        }
    }
}
