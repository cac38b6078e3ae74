/*
 * Callbacks that EndCard2601Delegate uses to switch display states, set the blurred image and get
 * a Context.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.graphics.Bitmap;

public interface EndCardLayerListener {
    void showWithImageState();

    void setImage(Bitmap blurBitmap);

    void showWithFallbackState();

    Context getContext();

    void showDefaultState();
}
