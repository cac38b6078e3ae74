/*
 * Shows an expanded ad in a full-screen, title-less dialog over a black RelativeLayout, with a
 * 32dp countdown close button placed 15dp from the top-right corner. The close button dismisses
 * the dialog unless the ad uses a custom close. Every dismissal runs ExpandDismissListener, which
 * collapses the ad and restores orientation. onStart updates the ad's states according to its
 * mapped expand mode, raises the close button, and then tells the ad it is shown.
 */
package com.vallania.sdk.base.common.mraid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;
import com.vallania.sdk.base.common.mraid.utils.Utils;

/**
 * CloseCountdownDialog is a Dialog which represents the Expanded Ad of an MraidView on-screen.
 * During onStart, it updates the state of the views it shows.
 *
 */
public final class CloseCountdownDialog extends Dialog {
    /**
     * ExpandDismissListener reads the ad's states, expand mode and saved orientation through this
     * field.
     */
    public final LegacyMraidView ad;
    public final CountdownView closeButton;
    public final RelativeLayout layout;

    public CloseCountdownDialog(LegacyMraidView adIn, Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ad = adIn;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout, layoutParams);

        RelativeLayout.LayoutParams closeButtonParams
                = new RelativeLayout.LayoutParams(Utils.dpToPx(32),
                Utils.dpToPx(32));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.rightMargin = Utils.dpToPx(15);
        closeButtonParams.topMargin = Utils.dpToPx(15);

        closeButton = new CountdownView(getContext());
        closeButton.setTextSize(16);
        closeButton.setTextColor(Color.BLACK);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setInCircleColor(Color.TRANSPARENT);
        closeButton.setProgressColor(Color.DKGRAY);
        closeButton.setProgressLineWidth(0);
        closeButton.setProgressType(ProgressType.COUNT);

        layout.addView(closeButton, closeButtonParams);

        // The back key can still dismiss the dialog, even when the ad uses a custom close, but
        // touches outside the dialog cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // With a custom close the button gets no click listener, so tapping it does not dismiss
        // the dialog.
        if (!adIn.useCustomClose()) {
            closeButton.setOnClickListener(new DismissClickListener(this));
        }
        setOnDismissListener(new ExpandDismissListener(this));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Only mapped modes 0 and 1 update state; any other value goes straight to raising the
        // close button.
        switch (CampaignErrorMapper.map(ad.expandMode)) {
            case 0: {
                // In mode 0 the two-part state is updated before the main state, and only the
                // main-state call passes true.
                if (ad.twoPart) {
                    ad.updateState(ad.twoPartState, 3, false);
                }
                ad.updateState(ad.mainState, 3, true);
                break;
            }
            case 1: {
                // Mode 1 needs a main state; without one, neither state nor orientation is
                // changed.
                if (ad.mainState != null) {
                    ad.updateState(ad.mainState, 3, true);
                    ad.setMRAIDOrientation(ad.mainState);
                }
                break;
            }
        }

        // Move the close button to be on top of the view
        this.closeButton.bringToFront();
        // Called last, after the state updates and after the button is raised.
        this.ad.onExpandedShown();
    }
}
