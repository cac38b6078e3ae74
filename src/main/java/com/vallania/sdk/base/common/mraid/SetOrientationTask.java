package com.vallania.sdk.base.common.mraid;

/** Sets the orientation the ad's own page asks for (forceOrientation: 1 portrait, 2 landscape, 3 none). */
public final class SetOrientationTask implements Runnable {
    public final LegacyMraidView view;
    public final int orientation;

    public SetOrientationTask(LegacyMraidView view, int orientation) {
        this.view = view;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        ViewState state = view.mainState;
        if (state != null) {
            state.setOrientation(orientation);
        }
    }
}
