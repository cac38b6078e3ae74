/*
 * Receives the result of the ad-type setting request started by AdTypeSettingManager.checkUpdate
 * and hands it back to that manager for the type it was built with. Both success and failure end
 * in onFetchFinished, which clears the type's fetching flag. A null success payload is routed
 * through the error path, so the flag is cleared in that case too.
 */
package com.vallania.sdk.base.common.setting;

import static com.vallania.sdk.base.common.logging.VallaniaLog.SdkLogEvent.DEVELOP;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.model.AdTypeSetting;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

public final class AdTypeSettingResponseListener implements DravivanRequest.Listener {
    public final AdTypeSettingManager setting;
    public final AdType adType;

    public AdTypeSettingResponseListener(AdTypeSettingManager manager, AdType adType) {
        this.setting = manager;
        this.adType = adType;
    }

    @Override
    public final void onSuccessResponse(final Object response) {
        final AdTypeSetting adTypeSetting = (AdTypeSetting) response;
        if (adTypeSetting == null) {
            onErrorResponse(new VolleyError("AdTypeSettingResponse is null"));
            return;
        }

        VallaniaLog.log(DEVELOP, adType + " success : " + adTypeSetting);
        setting.onFetchFinished(adType, adTypeSetting);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        try {
            // A null error still yields a fixed message, so the tracked
            // adtypesetting_request_failed event always carries error_msg.
            String errorMsg = (null != error) ? error.getMessage() : "AdTypeSetting request failed!";
            TrackManager.getInstance().trackEvent(new TrackEvent(null, "adtypesetting_request_failed").addData("error_msg", errorMsg));

            VallaniaLog.log(DEVELOP, adType + " error : " + error + " threadName = " + Thread.currentThread().getName());
            // Passing null makes the manager reuse its cached setting for this type.
            setting.onFetchFinished(adType, null);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdTypeSetting] onErrorResponse Failed: ", e));
        }
    }
}
