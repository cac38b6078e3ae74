/*
 * Adapts an EndCard2601View to EndCardLayerListener, so EndCard2601Delegate can switch that view
 * between its image, fallback and default states and show the blurred background. Each method
 * works directly on the view's fields and on the delegate's destroyed flag and main bitmap.
 */
package com.vallania.sdk.flow.components.endcard.template;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
 * endcard 样式 layer
 */
public final class EndCard2601Layer implements EndCardLayerListener {

    public final EndCard2601View layout;

    public EndCard2601Layer(EndCard2601View layout) {
        this.layout = layout;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // The blurred bitmap becomes the background and is made visible; without a background view
        // it is not shown.
        if (layout.backgroundImage != null) {
            layout.backgroundImage.setImageBitmap(bitmap);
            layout.backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWithFallbackState() {
        try {
            // State 2 and the fallback and loading views are applied only before destroy, but
            // resetView runs afterwards in every case, even after an error.
            if (!layout.delegate.destroyed.get()) {
                layout.state = 2;
                layout.showFallbackView();
                if (layout.loadingView != null) layout.loadingView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
        layout.resetView();
    }

    @Override
    public Context getContext() {
        // Null when there is no container view, which makes the delegate blur without a Context.
        return layout.containerView != null ? layout.containerView.getContext() : null;
    }

    @Override
    public void showDefaultState() {
        layout.resetView();
    }

    @Override
    public void showWithImageState() {
        try {
            if (layout.delegate.destroyed.get()) return;
            layout.state = 0;
            if (layout.imageContainer != null) {
                // The image container gets height 0 and weight 8, so its LinearLayout parent sizes
                // it by weight; a parent with another params type throws here, and the error is
                // logged.
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)layout.imageContainer.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    params.weight = 8.0f;
                    layout.imageContainer.setLayoutParams(params);
                }
            }
            if (layout.infoView != null) layout.infoView.setVisibility(View.VISIBLE);
            // The main image is shown only after the delegate has decoded a bitmap.
            if (layout.mainImage != null && layout.delegate.mainBitmap != null) {
                layout.mainImage.setImageBitmap(layout.delegate.mainBitmap);
                layout.mainImage.setVisibility(View.VISIBLE);
            }
            if (layout.loadingView != null) layout.loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCard 2601 Layer] showWithImageState Failed: " + e);
        }
    }
}
