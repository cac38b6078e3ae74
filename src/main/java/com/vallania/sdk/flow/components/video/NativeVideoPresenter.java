package com.vallania.sdk.flow.components.video;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ClickHandlerApiProvider;
import com.vallania.sdk.flow.callback.ContextImageCallback;
import com.vallania.sdk.flow.components.BaseBannerContainer;
import com.vallania.sdk.flow.components.VideoFullscreenContainer;
import com.vallania.sdk.flow.components.helper.BannerCloseHelper;
import com.vallania.sdk.flow.components.helper.VideoStuckMonitor;
import com.vallania.sdk.flow.components.helper.ViewVisibilityTracker;
import com.vallania.sdk.flow.components.helper.ViewVisibilityTracker2;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

import java.util.List;


/**
 * Plays an ad's video from the file cache in a video banner or a native ad's video view: from [startPosition]
 * while the view is in sight, paused out of it, looping when the unit's settings say so. It reports its
 * intermediate states to the scene's callback ("show" once the view is seen enough, "click" (the click opened
 * through the ClickHandler provider in the tapped view's context) for a tap on it or on the native ad's clickable
 * views, "leave_app" once the click opened a page or store outside the app, "video_complete", "close" from the
 * banner's close button) and a video that fails or stops moving to the ad's controller.
 * In a fullscreen ad's video container it is a step of the show scene: the video plays once, under the ad's
 * template, and its end completes the step; the skip button (when the unit's nav_button_enable is 1, after its
 * nav_button_delay) reports "skip" and completes it too; a video that fails completes it under the unit's
 * video_error_rule 0, else ends it in error.
 */
public final class NativeVideoPresenter implements VisibilityCallback {
    private final View rootView;
    private final FrameLayout videoParent;
    private final BaseBannerContainer banner;
    private final VideoFullscreenContainer fullscreen;
    private final ComponentContext context;
    private final AdResponse adResponse;
    private final MainThreadCallback callback;
    private final long startPosition;
    private final AdUnitSetting unitSetting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoStuckMonitor stuckMonitor = new VideoStuckMonitor();
    private final Runnable progress = this::reportProgress;
    private VideoView videoView;
    private ViewVisibilityTracker visibilityTracker;
    private ViewVisibilityTracker2 impressionTracker;

    public NativeVideoPresenter(VideoContainer container, ComponentContext context, AdResponse adResponse,
                                MainThreadCallback callback, JSONObject params, long startPosition) {
        this(container.rootView, container.contentView, container, null, context, adResponse, callback, startPosition);
    }

    public NativeVideoPresenter(VideoFullscreenContainer container, ComponentContext context, AdResponse adResponse,
                                MainThreadCallback callback) {
        this(container.rootContainer, container.videoContainer, null, container, context, adResponse, callback, 0L);
    }

    public NativeVideoPresenter(NativeVideoView view, ComponentContext context, AdResponse adResponse,
                                MainThreadCallback callback, JSONObject params, long startPosition) {
        this(view.rootView, view.rootView, null, null, context, adResponse, callback, startPosition);
    }

    private NativeVideoPresenter(View rootView, FrameLayout videoParent, BaseBannerContainer banner, VideoFullscreenContainer fullscreen,
                                 ComponentContext context, AdResponse adResponse, MainThreadCallback callback, long startPosition) {
        this.rootView = rootView;
        this.videoParent = videoParent;
        this.banner = banner;
        this.fullscreen = fullscreen;
        this.context = context;
        this.adResponse = adResponse;
        this.callback = callback;
        this.startPosition = startPosition;
        this.unitSetting = AppSettingManager.loadAdUnitSetting(adResponse.getAdUnitId());
    }

    /** Sets the video up; it plays once its view is in sight. */
    public void prepare() {
        videoView = new VideoView(rootView.getContext());
        videoParent.addView(videoView, 0, new FrameLayout.LayoutParams(-1, -1));
        videoView.setVideoURI(Uri.fromFile(FileCache.getCacheFile(adResponse.getMediaFile())));
        videoView.setOnPreparedListener(player -> {
            player.setVolume(0f, 0f);
            player.setLooping(fullscreen == null && unitSetting.videoLoop);
            player.seekTo((int) startPosition);
        });
        videoView.setOnCompletionListener(player -> {
            state("video_complete");
            endStep(null);
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            fail("video error " + what + "/" + extra);
            return true;
        });
        View.OnClickListener click = v -> {
            state("click");
            ClickHandlerApiProvider.click(context, null, v.getContext(), "NativeVideoPresenter", () -> state("leave_app"));
        };
        rootView.setOnClickListener(click);
        if (context.get("native_clickable_views") instanceof List) {
            for (Object view : (List<?>) context.get("native_clickable_views")) {
                ((View) view).setOnClickListener(click);
            }
        }
        if (fullscreen != null) {
            fullscreen.showTemplate(adResponse, context, videoView, click);
            if (unitSetting.navButtonEnable == 1) {
                fullscreen.closeButton.setOnClickListener(v -> {
                    state("skip");
                    endStep(null);
                });
                handler.postDelayed(fullscreen::showCloseButton, unitSetting.navButtonDelay * 1000L);
            }
        }
        if (banner != null) {
            banner.callback = new BaseBannerContainer.BannerContainerCallback() {
                @Override
                public void requestApi(ApiCallConfig config, ContextImageCallback imageCallback) {
                }

                @Override
                public void onClose() {
                    state("close");
                }
            };
            if (banner.closeButton != null) {
                banner.closeButton.setOnClickListener(v -> banner.callback.onClose());
            }
            BannerCloseHelper.configureCloseButton(context, banner, handler);
        }
        double threshold = banner != null ? SettingManagerHolder.settingManager.getBannerSetting().visibilityThreshold
                : SettingManagerHolder.settingManager.getNativeSetting().visibilityThreshold;
        impressionTracker = new ViewVisibilityTracker2(rootView, threshold, () -> state("show"));
        impressionTracker.start();
        visibilityTracker = new ViewVisibilityTracker(rootView, this);
    }

    /** Sets the video up and plays it. */
    public void start() {
        prepare();
        onVisible();
    }

    @Override
    public void onVisible() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
            stuckMonitor.start(unitSetting.videoStuckTimeout, (waitSec, position) -> fail("video stuck for " + waitSec + " s at " + position));
            handler.post(progress);
        }
    }

    @Override
    public void onInvisible() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        stuckMonitor.stop();
        handler.removeCallbacks(progress);
    }

    public void release() {
        onInvisible();
        if (impressionTracker != null) {
            impressionTracker.stop();
        }
        if (visibilityTracker != null) {
            visibilityTracker.callback = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoParent.removeView(videoView);
            videoView = null;
        }
    }

    private void reportProgress() {
        if (videoView != null && videoView.isPlaying()) {
            stuckMonitor.notifyProgress(videoView.getCurrentPosition());
        }
        handler.postDelayed(progress, 500);
    }

    private void state(String action) {
        ApiCallOptions options = new ApiCallOptions();
        options.action = action;
        options.params.put("ad", adResponse);
        callback.onIntermediateState(options);
    }

    private void fail(String reason) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [NativeVideoPresenter] ", reason);
        onInvisible();
        ComponentError error = ComponentError.createCustomInternalMsg(ComponentError.SHOW_FAILED_RENDER_FAIL, reason);
        if (fullscreen == null) {
            ComponentErrorReporter.report(context, error);
        } else {
            endStep(unitSetting.videoErrorRule == 0 ? null : error);
        }
    }

    /** The fullscreen video's step ends, once: completed (the show goes on to the end cards), or in [error]. */
    private void endStep(ComponentError error) {
        if (fullscreen == null || videoView == null) {
            return;
        }
        release();
        fullscreen.destroy();
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onError(error);
        }
    }
}
