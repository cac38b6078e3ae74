/*
 * Wraps a loading-result callback so that, when invoked, it decides whether a loading view should
 * cover the given view for the given tag and forwards the outcome to the wrapped callback. The
 * incoming success flag is ignored. The forwarded value is true only when loading is needed and
 * showLoadingView reports that the view was shown.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.view.View;

import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class AdClickHandler implements LoadingResultCallback {
    public final String adTag;
    public final View view;
    public final LoadingResultCallback loadingCallback;

    public AdClickHandler(String adTag, View view, LoadingResultCallback loadingResultCallback) {
        this.adTag = adTag;
        this.view = view;
        this.loadingCallback = loadingResultCallback;
    }

    @Override
    public final void onLoadingResult(boolean success) {
        String str = this.adTag;
        View view = this.view;
        LoadingResultCallback loadingCallback = this.loadingCallback;
        try {
            if (!AdViewHelper.needShowLoading(view, str)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> handleAdClick, with no loading");
                loadingCallback.onLoadingResult(false);
            } else if (AdViewHelper.showLoadingView(view)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> handleAdClick, with loading");
                loadingCallback.onLoadingResult(true);
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> handleAdClick, with no loading2");
                loadingCallback.onLoadingResult(false);
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> handleAdClick, Failed: ", e));
        }
    }
}
