package com.vallania.sdk.flow.components.video.template;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** A view's outline as a rectangle with rounded corners (radius in px). */
public final class RoundOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
