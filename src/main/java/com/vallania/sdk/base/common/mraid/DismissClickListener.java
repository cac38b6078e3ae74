package com.vallania.sdk.base.common.mraid;

import android.view.View;

/**
 * DismissClickListener performs the dismissal of the Dialog when the
 * close button is clicked.
 * 
 */
public final class DismissClickListener implements View.OnClickListener {
    public final CloseCountdownDialog dialog;

    public DismissClickListener(CloseCountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing triggers ExpandDismissListener, which collapses the ad and restores
        // orientation.
        dialog.dismiss();
    }
}
