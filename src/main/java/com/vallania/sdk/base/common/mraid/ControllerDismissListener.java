/*
 * Turns dismissal of the dialog it is attached to into a call to onClose on the controller's
 * callback; the dismissed dialog itself is not inspected.
 */
package com.vallania.sdk.base.common.mraid;

import android.content.DialogInterface;

/**
 * ControllerDismissListener alerts the controller's callback that the Dialog was dismissed.
 *
 */
public final class ControllerDismissListener implements DialogInterface.OnDismissListener {
    public final MraidController controller;

    public ControllerDismissListener(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.controller.callback.onClose();
    }
}
