package com.vallania.sdk.base.network;

import android.content.Context;

import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.network.volley.j;
import com.vallania.sdk.base.network.volley.y;
import com.vallania.sdk.base.network.volley.toolbox.g;

import org.json.JSONObject;

import java.nio.charset.Charset;

/** Asks the ad network (CommonConstants.getInlineUrl) for an app's inline install URL: an InlineInstallResponse. */
public final class InlineInstallRequest extends DravivanRequest {
    public InlineInstallRequest(Context context, RequestParams params, Listener listener) {
        super(context, params, listener);
        setShouldCache(false);
    }

    @Override
    public y parseNetworkResponse(j response) {
        try {
            String json = new String(response.b, Charset.forName(g.a("UTF-8", response.c)));
            return new y(new InlineInstallResponse(new JSONObject(json).optString("url")), g.a(response));
        } catch (Exception e) {
            return new y(new AdNetworkError(e));
        }
    }
}
