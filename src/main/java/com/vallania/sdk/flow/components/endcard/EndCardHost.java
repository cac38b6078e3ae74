package com.vallania.sdk.flow.components.endcard;

import android.widget.FrameLayout;

import com.vallania.sdk.flow.components.BaseFullscreenContainer;

/** A container that renders an ad's native end card (EndCardContainer.showEndCard): where, by what, and whom it tells. */
public interface EndCardHost {
    FrameLayout getContainerLayout();

    EndCardView getRenderer();

    BaseFullscreenContainer.ContainerCallback getContainerCallback();

    EndCardCallback getCallback();
}
