package com.vallania.sdk.base.common.mraid;

import com.vallania.sdk.base.common.banner.BannerListener;

/** The in-app browser of an MRAID v1 ad: a page opened elsewhere goes to the ad's listener. */
public final class ExpandDialogListener implements MraidCallback2 {
    public final LegacyMraidView view;

    public ExpandDialogListener(LegacyMraidView view) {
        this.view = view;
    }

    @Override
    public void onUrlSelected(MraidController controller, String url) {
        controller.dismiss();
        BannerListener listener = view.bannerListener;
        if (listener != null) {
            listener.onJsMessage(url);
        }
    }

    @Override
    public void onClose() {
        view.logMessage("in-app browser closed");
    }
}
