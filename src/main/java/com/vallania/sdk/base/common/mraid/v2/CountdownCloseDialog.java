/*
 * Full-screen black dialog whose only child is a countdown view pinned to the top-right corner,
 * used as the close control. The constructor builds the layout. It wires a close click handler
 * only when the controller's config does not auto-close, and it always attaches a dismiss
 * listener. onStart then sends a DialogStartEvent to the controller's host and raises the
 * countdown above its siblings in the root layout.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallania.sdk.base.common.mraid.CountdownView;
import com.vallania.sdk.base.common.mraid.ProgressType;
import com.vallania.sdk.base.common.mraid.utils.Utils;
import com.vallania.sdk.base.common.mraid.v2.event.DialogStartEvent;

public final class CountdownCloseDialog extends Dialog {
    public final DialogController dialogController;
    public final RelativeLayout rootLayout;
    public final CountdownView countdownView;

    public CountdownCloseDialog(DialogController dialogController, Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.dialogController = dialogController;

        ViewGroup.LayoutParams adjustedParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout, adjustedParams);

        // A 15dp margin and a 32dp square keep the control inset from the top-right corner at the
        // same physical size on any screen density.
        int offset = Utils.dpToPx(15);
        int closeSize = Utils.dpToPx(32);

        RelativeLayout.LayoutParams closeLayoutParam =
                new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParam.rightMargin = offset;
        closeLayoutParam.topMargin = offset;

        countdownView = new CountdownView(getContext());
        countdownView.setTextSize(16);
        countdownView.setTextColor(Color.BLACK);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setInCircleColor(Color.TRANSPARENT);
        countdownView.setProgressColor(Color.DKGRAY);
        countdownView.setProgressLineWidth(0);
        countdownView.setProgressType(ProgressType.COUNT);

        rootLayout.addView(countdownView, closeLayoutParam);

        // The back key can cancel the dialog, but touches outside its window cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // With auto-close on, the countdown view gets no click listener, so tapping it does
        // nothing here.
        if (!dialogController.config.isAutoClose()) {
            countdownView.setOnClickListener(new DialogCloseClickListener(this));
        }

        setOnDismissListener(new DialogDismissListener(this));
    }

    /*
        Removes the close button's background
    */
    public void clearCloseButtonBackground() {
        countdownView.setBackground(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        dialogController.host.dispatch(new DialogStartEvent());

        // Raising the countdown keeps it drawn above any children added to rootLayout after it.
        countdownView.bringToFront();
    }
}
