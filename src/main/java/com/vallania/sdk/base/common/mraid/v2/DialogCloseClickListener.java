package com.vallania.sdk.base.common.mraid.v2;

import android.view.View;

/** The expanded ad's close button: closes its dialog (DialogDismissListener closes the ad). */
public final class DialogCloseClickListener implements View.OnClickListener {
    public final CountdownCloseDialog dialog;

    public DialogCloseClickListener(CountdownCloseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
