/*
 * Runnable that applies the bridge's orientation properties to the host activity, then reports the
 * resulting orientation and lock state to the ad's JavaScript.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class OrientationUpdateTask implements Runnable {
    public final MraidBridgeHandler controller;
    public final MraidBridge bridge;


    public OrientationUpdateTask(MraidBridgeHandler controller, MraidBridge bridge) {
        this.controller = controller;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        controller.orientationProvider.applyOrientationProperties(controller.host.getActivity(), bridge);
        String currentOrientation = controller.orientationProvider.getCurrentOrientation();
        boolean locked = controller.orientationProvider.isOrientationLocked();
        // Orientation is applied even for a detached bridge; only the script is skipped. For
        // example, orientation portrait with locked true gives
        // mraid.setCurrentAppOrientation({orientation:'portrait',locked:true});
        if (bridge.isDetached()) return;
        String js = "mraid.setCurrentAppOrientation({orientation:'" + currentOrientation + "',locked:" + locked + "});";
        bridge.webView.evaluateScript(js);
    }
}
