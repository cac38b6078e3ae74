package com.vallania.sdk.base.common.mraid.v2;

import android.content.DialogInterface;

/** The expanded ad's dialog closed by the user (close button, back key): the ad closes as mraid.close() does. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CountdownCloseDialog dialog;

    public DialogDismissListener(CountdownCloseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DialogController controller = dialog.dialogController;
        if (controller.countdownDialog != dialog) {
            return;
        }
        controller.countdownDialog = null;
        MraidBridgeHandler handler = controller.host.handler;
        handler.close(handler.expandedBridge != null ? handler.expandedBridge : handler.defaultBridge);
    }
}
