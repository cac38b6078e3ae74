/*
 * Routes a click on the native image to AdViewHelper.handleQuickClick, passing a
 * ClickHandleCallback that carries the presenter and the ad's click-through URL.
 */
package com.vallania.sdk.flow.components.nativead;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.helper.AdViewHelper;

public final class NativeImageClickListener {
    public final NativeImagePresenter presenter;

    public NativeImageClickListener(NativeImagePresenter presenter) {
        this.presenter = presenter;
    }

    public final void callbackAdClick() {
        // A missing response, native response or click-through URL makes the click do nothing, not
        // even the click-start tracking.
        if (presenter.adResponse != null && presenter.adResponse.getNativeResponse() != null && !TextUtils.isEmpty(presenter.adResponse.getNativeResponse().getClickThroughUrl())) {
            final String tmpClickUrl = presenter.adResponse.getNativeResponse().getClickThroughUrl();
            try {
                if (presenter.adResponse != null) {
                    AdViewHelper.handleQuickClick(presenter.adResponse.getAdType(), null, new ClickHandleCallback(presenter, tmpClickUrl));
                }
            } catch (Throwable e) {
                // Failures, including unchecked errors, are only logged.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] callbackAdClick Failed: ", e));
            }
        }
    }
}
