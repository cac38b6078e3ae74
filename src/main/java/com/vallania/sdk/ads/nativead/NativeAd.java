package com.vallania.sdk.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A loaded native ad: its texts and images for the app's own layout, its media, and the views it is bound to. */
public interface NativeAd {
    /** Shows the ad's media in [mediaView]; taps on [clickableViews] are the ad's clicks. */
    void bindViews(ViewGroup rootView, MediaView mediaView, List<View> clickableViews);

    void destroy();

    String getAdvertiser();

    String getBody();

    String getCallToAction();

    String getHeadline();

    AdImage getIcon();

    List<AdImage> getImages();

    MediaContent getMediaContent();

    /** The app's AdChoices button was tapped. */
    void handleAdChoiceClick();
}
