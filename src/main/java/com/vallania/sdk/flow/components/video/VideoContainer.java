package com.vallania.sdk.flow.components.video;

import android.view.View;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.flow.components.IAdContainer;

/** A video banner's views with its advertiser disclaimer (its button and text). */
public final class VideoContainer extends VideoBannerContainer implements IAdContainer {
    public final View disclaimerButton;
    public final DisclaimerView disclaimerView;

    public VideoContainer() throws Exception {
        disclaimerButton = rootView.findViewById(R.id.disclaimerMenu);
        disclaimerView = rootView.findViewById(R.id.disclaimerLayout);
    }
}
