package com.vallania.sdk.flow.components.video;

import android.widget.FrameLayout;

import com.vallania.sdk.base.common.AppContextHolder;

/** A native ad's video view, added to the app's MediaView. */
public final class NativeVideoView {
    public final FrameLayout rootView = new FrameLayout(AppContextHolder.getInstance().getContext());
}
