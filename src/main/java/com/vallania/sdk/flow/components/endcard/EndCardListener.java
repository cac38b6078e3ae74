package com.vallania.sdk.flow.components.endcard;

/** An end card container's taps for its presenter: the close goes on with the show (listener.onShow), the ad icon is a click. */
public final class EndCardListener implements EndCardCallback {
    public final EndCardPresenter listener;

    public EndCardListener(EndCardPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onAdIconClicked() {
        listener.onClick();
    }
}
