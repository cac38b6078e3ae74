/*
 * Collapses the expanded ad when its dialog is dismissed, then restores orientation. In mapped
 * expand mode 0 the orientation comes from the ad's main or two-part state; otherwise it comes
 * from the activity orientation saved on the ad.
 */
package com.vallania.sdk.base.common.mraid;

import android.app.Activity;
import android.content.DialogInterface;

import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;

/**
 * ExpandDismissListener restores the orientation state when the expanded Dialog is dismissed.
 * 
 */
public final class ExpandDismissListener implements DialogInterface.OnDismissListener {
    public final CloseCountdownDialog dialog;

    public ExpandDismissListener(CloseCountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The collapse notice is sent first, before any orientation change or early return.
        dialog.ad.viewStateHandler.onCollapsed();

        if (dialog.ad.mainState != null) {
            if (CampaignErrorMapper.map(dialog.ad.expandMode) == 0) {

                int oriention = dialog.ad.mainState.getOrientation();
                // Both branches return. Mode 0 with a main orientation other than 3 and no
                // two-part state falls through to the activity restore below.
                if (oriention == 3) {
                    dialog.ad.setMRAIDOrientation(dialog.ad.mainState);
                    return;
                } else if (dialog.ad.twoPartState != null) {
                    dialog.ad.twoPartState.setOrientation(3);
                    dialog.ad.dispatch(new SetOrientationTask(dialog.ad, 3));
                    dialog.ad.setMRAIDOrientation(dialog.ad.twoPartState);
                    return;
                }
            }
        }

        Activity a = dialog.ad.getActivity();
        // Without an activity no orientation is restored.
        if (a != null) {
            // -32768 marks that no original orientation was saved
            if (dialog.ad.originalOrientation != -32768) {
                a.setRequestedOrientation(dialog.ad.originalOrientation);
            }
        }
    }
}
