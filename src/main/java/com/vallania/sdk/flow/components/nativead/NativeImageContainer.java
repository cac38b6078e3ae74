/*
 * Holds the native image layout's views and attaches click listeners that forward to a
 * NativeImageClickListener. NativeImagePresenter fills the view fields and then calls
 * setupClickListeners. destroy detaches the clickable-view listeners and clears the image.
 */
package com.vallania.sdk.flow.components.nativead;

import android.view.View;
import android.widget.ImageView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.flow.components.IAdContainer;

import java.util.List;

/**
 * @desc 容器，持有 UI 引用
 */
public final class NativeImageContainer implements IAdContainer {

    /**
     * Must be set before setupClickListeners, which attaches nothing while it is null.
     */
    public View rootView;
    public ImageView imageView;
    public DisclaimerView disclaimerView;
    public View disclaimerMenu;
    public List<View> clickableViews;

    /**
     * Cleared by destroy; the clickable-view listeners read it on each click.
     */
    public NativeImageClickListener clickPresenter;

    /**
     * 设置点击监听
     */
    public void setupClickListeners(NativeImageClickListener clickPresenter) {
        this.clickPresenter = clickPresenter;
        if (rootView != null) {
            try {
                if (imageView != null) {
                    // This lambda uses the argument, not the field, so nulling the field in
                    // destroy does not affect it; the clickable views below go through the field
                    // instead.
                    imageView.setOnClickListener(v -> {
                        if (clickPresenter != null) {
                            clickPresenter.callbackAdClick();
                        }
                    });
                }
                if (clickableViews != null && !clickableViews.isEmpty()) {
                    for (View view : this.clickableViews) {
                        if (view != null) {
                            // These are the views the app passed to bindViews, so any click
                            // listener they already had is replaced.
                            view.setOnClickListener(v -> callbackAdClick());
                        }
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImageContainer] setupClickListeners Failed: ", e));
            }
        }
    }

    private void callbackAdClick() {
        if (clickPresenter != null) clickPresenter.callbackAdClick();
    }

    /** A native image has no close button. */
    @Override
    public void showCloseButton() {
    }

    @Override
    public ImageView getCloseButton() {
        // Callers must handle a null result.
        return null;
    }

    @Override
    public void destroy() {
        try {
            this.clickPresenter = null;
            if (clickableViews != null) {
                if (!clickableViews.isEmpty()) {
                    for (View view : clickableViews) {
                        view.setOnClickListener(null);
                    }
                }
                // clear empties this list object in place, so any other holder of the same list
                // also sees it empty.
                this.clickableViews.clear();
            }
            if (imageView != null) {
                // Both the drawable and the background are cleared so the view no longer
                // references them.
                imageView.setImageDrawable(null);
                imageView.setBackground(null);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImageContainer] destroy Failed: ", e));
        }

    }
}
