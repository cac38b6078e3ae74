/*
 * Receives the per-unit setting request result and returns it to AppSettingManager.onFetchFinished
 * under the unit ID the listener was built with. A null payload on success becomes a VolleyError
 * and is sent through onErrorResponse. Both outcomes therefore reach onFetchFinished, with null
 * standing for failure.
 */
package com.vallania.sdk.base.common.setting;

import static com.vallania.sdk.base.common.logging.VallaniaLog.SdkLogEvent.DEVELOP;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

public final class AdUnitSettingResponseListener implements DravivanRequest.Listener {
    public final AppSettingManager appSetting;
    public final String unitId;

    public AdUnitSettingResponseListener(AppSettingManager appSetting, String unitId) {
        this.appSetting = appSetting;
        this.unitId = unitId;
    }

    @Override
    public final void onSuccessResponse(final Object response) {
        final AdUnitSetting adUnitSetting = (AdUnitSetting) response;
        if (adUnitSetting == null) {
            onErrorResponse(new VolleyError("AdUnitSetting, AdUnitSettingResponse is null"));
            return;
        }

        VallaniaLog.log(DEVELOP, unitId + " AdUnitSetting success : " + adUnitSetting);
        appSetting.onFetchFinished(unitId,adUnitSetting);

    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        try {
            // Without an error object a fixed message is used, so the
            // appunitsetting_request_failed event still has an error_msg.
            String errorMsg = (null != error) ? error.getMessage() : "AppUnitSetting request failed!";
            TrackManager.getInstance().trackEvent(new TrackEvent(null, "appunitsetting_request_failed").addData("error_msg", errorMsg));

            VallaniaLog.log(DEVELOP, unitId + " AdUnitSetting error : " + error);
            // The null setting tells AppSettingManager that the fetch failed.
            appSetting.onFetchFinished(unitId,null);
        } catch (Exception e) {
            // A failure while tracking or logging is caught here, which also skips the
            // onFetchFinished call after it.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdUnitSetting] onErrorResponse Failed: ", e));
        }

    }
}
