package com.vallania.sdk.base.network;

import android.content.Context;

import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.setting.model.AdTypeSetting;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.network.volley.j;
import com.vallania.sdk.base.network.volley.y;
import com.vallania.sdk.base.network.volley.toolbox.g;

import java.nio.charset.Charset;

/**
 * A settings request: the ad-type settings (/adtypeSetting) answer an AdTypeSetting, the ad-unit
 * settings (/unitSetting) an AdUnitSetting, the app settings (/appsetting) their JSON text.
 */
public final class SettingRequest extends DravivanRequest {
    public SettingRequest(Context context, RequestParams params, Listener listener) {
        super(context, params, listener);
        setShouldCache(false);
    }

    @Override
    public y parseNetworkResponse(j response) {
        try {
            String json = new String(response.b, Charset.forName(g.a("UTF-8", response.c)));
            Object result = json;
            if (params.url.equals(CommonConstants.getAdTypeSetting())) {
                result = AdTypeSetting.fromJson(json);
            } else if (params.url.equals(CommonConstants.getAdUnitSetting())) {
                result = AdUnitSetting.fromJson((Integer) params.body.get("ad_type"), json);
            }
            return new y(result, g.a(response));
        } catch (Exception e) {
            return new y(new AdNetworkError(e));
        }
    }
}
