package com.vallania.sdk.flow.components;

import android.view.View;

import java.util.List;

/** How a native ad's container is set up: the app's views whose taps are the ad's clicks. */
public final class NativeContainerInitConfig {
    public final List<View> clickableViews;

    public NativeContainerInitConfig(Builder builder) {
        clickableViews = builder.clickableViews;
    }

    public static final class Builder {
        public List<View> clickableViews;
    }
}
