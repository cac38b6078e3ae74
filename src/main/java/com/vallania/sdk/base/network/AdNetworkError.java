package com.vallania.sdk.base.network;

import com.android.volley.TimeoutError;
import com.vallania.sdk.base.network.volley.VolleyError;

/**
 * A request to the ad network that failed: with its cause, or the reason the answer gave (2 no ad, 4 the unit
 * is unknown or inactive, 8 timed out; CampaignErrorMapper reads it).
 */
public final class AdNetworkError extends VolleyError {
    public final int reason;

    public AdNetworkError(Exception cause) {
        super(cause);
        reason = cause instanceof TimeoutError ? 8 : 0;
    }

    public AdNetworkError(int reason) {
        super("ad network error, reason " + reason);
        this.reason = reason;
    }

    public AdNetworkError(String message) {
        super(message);
        reason = 0;
    }
}
