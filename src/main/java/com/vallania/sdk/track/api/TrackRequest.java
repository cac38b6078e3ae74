/*
 * Carries one track batch over the SDK network stack. Its retry policy uses the metrics API read
 * timeout from the remote config, and parseNetworkResponse turns the raw response into either a
 * TrackResponse result or an AdNetworkError result.
 */
package com.vallania.sdk.track.api;

import android.content.Context;

import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.network.AdNetworkError;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.volley.j;
import com.vallania.sdk.base.network.volley.y;

public final class TrackRequest extends DravivanRequest {
    public TrackRequest(Context context, RequestParams params, TrackResponseListener listener) {
        super(context, params, listener);
        // The configured readTimeout is cast to int before it is passed to the retry policy.
        setRetryPolicy(new com.vallania.sdk.base.network.volley.d(
                (int) SettingManager.instance.getRemoteConfig().getApiTimeoutConfig().metricsApi.readTimeout));
    }

    @Override
    public final y parseNetworkResponse(j response) {
        TrackResponse trackResponse;
        try {
            trackResponse = new TrackResponse(response);
        } catch (Exception e) {
            if (e instanceof AdNetworkError) {
                AdNetworkError adNetworkError = (AdNetworkError) e;
                return new y(adNetworkError);
            } else {
                AdNetworkError adNetworkError = new AdNetworkError(e);
                return new y(adNetworkError);
            }
        }

        com.vallania.sdk.base.network.volley.b cacheEntry = com.vallania.sdk.base.network.volley.toolbox.g.a(response);
        return new y(trackResponse, cacheEntry);
    }
}
