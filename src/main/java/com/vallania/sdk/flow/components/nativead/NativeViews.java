package com.vallania.sdk.flow.components.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.ads.nativead.MediaView;

import java.util.List;

/** The app's views a native ad is bound to: its root, its MediaView and the views whose taps are its clicks. */
public final class NativeViews {
    public final ViewGroup rootView;
    public final MediaView mediaView;
    public final List<View> clickableViews;

    public NativeViews(ViewGroup rootView, MediaView mediaView, List<View> clickableViews) {
        this.rootView = rootView;
        this.mediaView = mediaView;
        this.clickableViews = clickableViews;
    }
}
