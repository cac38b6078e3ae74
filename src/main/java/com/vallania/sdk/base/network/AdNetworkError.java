package com.vallania.sdk.base.network;

import com.vallania.sdk.base.network.volley.VolleyError;

/** A request to the ad network that failed, with its cause. */
public final class AdNetworkError extends VolleyError {
    public AdNetworkError(Exception cause) {
        super(cause);
    }
}
