/*
 * Runnable that returns the ad to its default layout. It leaves the expanded state if set,
 * restores orientation and lays out the default bridge again.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class ResetTask implements Runnable {
    public final MraidBridgeHandler controller;

    public ResetTask(MraidBridgeHandler controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        // setExpandedState gets the flag before it is cleared below, so the dialog controller
        // still sees whether the ad was expanded.
        controller.dialogController.setExpandedState(controller.adState.expanded);
        if (controller.adState.expanded) {
            // The overlay web view, the expanded bridge and the flag are cleared together, and
            // only when the ad was expanded.
            controller.webViews.destroyOverlayWebView();
            controller.expandedBridge = null;
            controller.adState.expanded = false;
        }
        controller.orientationProvider.restoreOrientation();
        controller.updateLayoutForState(controller.defaultBridge, 2, true);
    }
}
