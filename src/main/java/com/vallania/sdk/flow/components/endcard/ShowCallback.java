package com.vallania.sdk.flow.components.endcard;

/** Told whether an end card was shown. */
public interface ShowCallback {
    void onResult(boolean shown);
}
