package com.vallania.sdk.flow.components.banner;

import android.widget.FrameLayout;

import com.vallania.sdk.R;
import com.vallania.sdk.flow.components.BaseBannerContainer;

/** An HTML banner's views: the banner layout, the ad's web view in its content. */
public final class BannerContainer extends BaseBannerContainer {
    public final FrameLayout contentView;

    public BannerContainer() throws Exception {
        inflateRootView(R.layout.vallania_banner);
        contentView = rootView.findViewById(R.id.banner_content);
    }
}
