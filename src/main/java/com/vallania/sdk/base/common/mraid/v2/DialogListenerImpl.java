package com.vallania.sdk.base.common.mraid.v2;

import com.vallania.sdk.base.common.mraid.MraidCallback2;
import com.vallania.sdk.base.common.mraid.MraidController;
import com.vallania.sdk.base.common.mraid.v2.event.BrowserStateEvent;
import com.vallania.sdk.base.common.mraid.v2.event.OpenUrlEvent;

/** The in-app browser of an MRAID v2 ad: a page opened elsewhere goes to the ad's listener; its close is told to the ad. */
public final class DialogListenerImpl implements MraidCallback2 {
    public final DialogController controller;

    public DialogListenerImpl(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onUrlSelected(MraidController browser, String url) {
        browser.dismiss();
        controller.host.dispatch(new OpenUrlEvent(url));
    }

    @Override
    public void onClose() {
        controller.host.dispatch(new BrowserStateEvent(0));
    }
}
