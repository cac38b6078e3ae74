/*
 * Turns the listener's reply to the "custom_obtain_current_ad_sessions" event into a cached ad.
 * When the reply is a list, it asks the campaign DAO for valid campaigns of the ad unit that
 * exclude the listed ids, and passes the first one whose assets check out to the wrapped callback.
 * A non-list reply, no passing campaign, or an exception each lead to a null result instead.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.CampaignDaoHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.AssetResourceUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiResultCallback;

import java.util.List;

class CacheVerifyComponent$4 implements ApiResultCallback {
    public final ApiResultCallback callback;
    public final String adUnitId;

    public CacheVerifyComponent$4(String str, ApiResultCallback apiResultCallback) {
        this.callback = apiResultCallback;
        this.adUnitId = str;
    }

    @Override
    public final void onResult(Object obj) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "custom_obtain_current_ad_sessions, result = " + obj);
            if (obj instanceof List) {
                AdResponse adResponse = null;
                // The list is cast unchecked to List<String> and passed as ids to exclude. The
                // first campaign that passes the asset check wins, and later ones are not checked.
                for (AdResponse adResponse2 : CampaignDaoHolder.instance.getDao().queryValidCampaignsExcluding(this.adUnitId, (List<String>) obj, 3)) {
                    if (AssetResourceUtil.checkAssetResources(adResponse2, true)) {
                        adResponse = adResponse2;
                        break;
                    }
                }
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "custom_obtain_current_ad_sessions, validResponse = " + adResponse);
                this.callback.onResult(adResponse);
                return;
            }
            this.callback.onResult(null);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("custom_obtain_current_ad_sessions, Exception = ", e));
            this.callback.onResult(null);
        }
    }
}
