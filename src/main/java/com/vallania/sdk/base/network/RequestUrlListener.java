package com.vallania.sdk.base.network;

/** Told the URL of each request whose network part has finished. */
public interface RequestUrlListener {
    void onNetworkDuration(String requestUrl);
}
