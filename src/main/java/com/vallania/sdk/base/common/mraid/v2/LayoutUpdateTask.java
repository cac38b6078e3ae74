/*
 * Runnable that asks the dialog controller to lay out the bridge's content again. It reads the
 * host context and the ad state's expanded flag when it runs, not when it is built.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class LayoutUpdateTask implements Runnable {
    public final MraidBridgeHandler controller;
    public final MraidBridge bridge;

    public LayoutUpdateTask(MraidBridgeHandler controller, MraidBridge bridge) {
        this.controller = controller;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        controller.dialogController.updateLayout(controller.host.getContext(), controller.adState.expanded, bridge.getContent());
    }
}
