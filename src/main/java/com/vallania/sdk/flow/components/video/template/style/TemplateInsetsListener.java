package com.vallania.sdk.flow.components.video.template.style;

import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.flow.components.video.template.CtaAnchor;

import java.util.Map;

/** Keeps an anchor view (the video) clear of a template's CTA views, by the side each is anchored to. */
public interface TemplateInsetsListener {
    void attach(View anchorView, Map<String, CtaAnchor> anchors, View rootView, FrameLayout parent);

    void detach();
}
