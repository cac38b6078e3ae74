/*
 * Runnable that initializes one of the controller's bridges, chosen when it runs rather than when
 * it is built.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class ShowPageTask implements Runnable {
    public final MraidBridgeHandler controller;
    /**
     * Only a preference: if expandedBridge is null when the task runs, the default bridge is used
     * instead.
     */
    public final boolean preferExpanded;

    public ShowPageTask(MraidBridgeHandler controller, boolean preferExpanded) {
        this.controller = controller;
        this.preferExpanded = preferExpanded;
    }

    /**
     * Initializes the expanded bridge when it is preferred and present, otherwise the default bridge.
     */
    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        if (preferExpanded && controller.expandedBridge != null) {
            controller.initBridge(controller.expandedBridge);
        } else if (controller.defaultBridge != null) {
            controller.initBridge(controller.defaultBridge);
        }
    }
}
