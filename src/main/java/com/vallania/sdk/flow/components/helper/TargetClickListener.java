/*
 * Forwards each click to a wrapped listener, passing the target view fixed at construction instead
 * of the clicked view. If the listener is null, clicks are dropped.
 */
package com.vallania.sdk.flow.components.helper;

import android.view.View;

public final class TargetClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;
    public final View view;

    public TargetClickListener(View.OnClickListener onClickListener, View targetView) {
        this.listener = onClickListener;
        this.view = targetView;
    }

    @Override
    public final void onClick(View v) {
        View.OnClickListener onClickListener = listener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
