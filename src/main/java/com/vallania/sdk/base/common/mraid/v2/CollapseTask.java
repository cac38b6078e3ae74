/*
 * Runnable that collapses the ad through the dialog controller and then updates the bridge's
 * layout with state 2 and flag true, the same layout update ResetTask makes for the default
 * bridge.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class CollapseTask implements Runnable {
    public final MraidBridgeHandler controller;
    public final MraidBridge bridge;

    public CollapseTask(MraidBridgeHandler controller, MraidBridge bridge) {
        this.controller = controller;
        this.bridge = bridge;
    }
    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        controller.dialogController.collapse();
        controller.updateLayoutForState(bridge, 2, true);
    }
}
