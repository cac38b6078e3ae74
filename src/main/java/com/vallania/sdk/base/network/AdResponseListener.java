package com.vallania.sdk.base.network;

import com.vallania.sdk.base.network.volley.VolleyError;

/** Gets the ad an ad request was answered with, or its error. */
public interface AdResponseListener {
    void onErrorResponse(VolleyError volleyError);

    void onSuccess(AdResponse adResponse);
}
