package com.vallania.sdk.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.network.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

/**
 * An ad request for a unit: POST /ad (or /bidding with a bid token) to the ad network. Its listener gets the
 * first ad of the answer, or the error; an answer without ads is a no fill (AdNetworkError reason 2).
 */
public final class AdRequest2 {
    public AdResponseListener listener;
    public final JsonResponseRequest request;

    public AdRequest2(AdType adType, String unitId, Context context, String bidToken, Map<String, Object> extra) {
        String url = TextUtils.isEmpty(bidToken) ? CommonConstants.getAdLoadUrl(CommonConstants.getHost())
                : CommonConstants.getAdBiddingUrl();
        RequestParams params = new RequestParams(url)
                .addBody("app_key", SettingManager.instance.config.appId)
                .addBody("unit_id", unitId)
                .addBody("ad_type", adType.value)
                .addBody("bid_token", bidToken == null ? "" : bidToken)
                .addBody("sdk_version", VallaNiaAds.getSDKVersion())
                .addBody("extra", new JSONObject(extra));
        request = new JsonResponseRequest(params, adType, context, unitId, new ResponseCallback() {
            @Override
            public void onSuccessResponse(Object response) {
                ParsedData data = (ParsedData) response;
                if (data.items.isEmpty()) {
                    onErrorResponse(new AdNetworkError(2));
                } else if (listener != null) {
                    listener.onSuccess((AdResponse) data.items.get(0));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    public void execute() {
        Networking.getOtherRequestQueue().add(request);
    }
}
