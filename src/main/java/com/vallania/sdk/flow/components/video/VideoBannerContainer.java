package com.vallania.sdk.flow.components.video;

import android.widget.FrameLayout;

import com.vallania.sdk.R;
import com.vallania.sdk.flow.components.BaseBannerContainer;

/** A video banner's views: the banner layout, the video in its content. */
public class VideoBannerContainer extends BaseBannerContainer {
    public final FrameLayout contentView;

    public VideoBannerContainer() throws Exception {
        inflateRootView(R.layout.vallania_banner);
        contentView = rootView.findViewById(R.id.banner_content);
    }
}
