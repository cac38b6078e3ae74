package com.vallania.sdk.flow.components;

import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.components.video.template.BaseTemplateLayer;
import com.vallania.sdk.flow.components.video.template.TemplateLayerFactory;
import com.vallania.sdk.flow.components.video.template.TemplateVideoInsetsController;
import com.vallania.sdk.flow.context.ComponentContext;

/**
 * A fullscreen ad's video in AdActivity: the video's container under the ad's template (the video kept clear of the
 * template's anchored views), and its skip button, the container's close button.
 */
public final class VideoFullscreenContainer extends BaseFullscreenContainer {
    public final FrameLayout videoContainer;
    private final TemplateVideoInsetsController insets = new TemplateVideoInsetsController();
    private BaseTemplateLayer template;

    public VideoFullscreenContainer(AdActivity activity) {
        super(activity);
        rootContainer = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.activity_zm_fullscreen_video, activity.rootLayout, false);
        videoContainer = rootContainer.findViewById(R.id.layout_video_container);
        closeButton = rootContainer.findViewById(R.id.ad_skip);
        activity.rootLayout.removeAllViews();
        activity.rootLayout.addView(rootContainer);
    }

    /** The ad's template over [video]; a tap on its card is [onClick]. */
    public void showTemplate(AdResponse adResponse, ComponentContext context, View video, View.OnClickListener onClick) {
        callback = (config, result) -> ApiRegistry.instance.execute(config, context, result);
        template = TemplateLayerFactory.inflate(adResponse, rootContainer, callback, onClick);
        if (template != null) {
            insets.attach(video, template.getAnchors(), rootContainer, rootContainer);
            closeButton.bringToFront();
        }
    }

    @Override
    public void destroy() {
        insets.detach();
        if (template != null) {
            template.release();
        }
        super.destroy();
    }
}
