package com.vallania.sdk.base.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Covers an ad while its click is on its way, taking the taps; dismissRunnable takes it away. */
public final class ClickMaskView extends View {
    public final Runnable dismissRunnable = () -> {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    };

    public ClickMaskView(Context context) {
        super(context);
        setClickable(true);
    }
}
