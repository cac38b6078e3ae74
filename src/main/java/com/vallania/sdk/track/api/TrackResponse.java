/*
 * Keeps only the status code copied from the raw response; TrackResponseListener treats 200 to 299
 * as success.
 */
package com.vallania.sdk.track.api;

import com.vallania.sdk.base.network.volley.j;

public final class TrackResponse {
    public int statusCode = 0;

    public TrackResponse(j response) {
        this.statusCode = response.a;
    }

    @Override
    public final String toString() {
        return "TrackResponse{statusCode=" + this.statusCode + "}";
    }
}
