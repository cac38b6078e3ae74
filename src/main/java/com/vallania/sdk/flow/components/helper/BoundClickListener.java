/*
 * Forwards clicks to a wrapped listener, always passing the view given at construction instead of
 * the view that was clicked. With a null listener, clicks do nothing.
 */
package com.vallania.sdk.flow.components.helper;

import android.view.View;

public final class BoundClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;
    public final View view;

    public BoundClickListener(View.OnClickListener onClickListener, View v) {
        this.listener = onClickListener;
        this.view = v;
    }

    @Override
    public final void onClick(View v) {
        View.OnClickListener onClickListener = listener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
