/*
 * Callback taking a single boolean, which AdClickHandler sets to true only when a loading view was
 * actually shown.
 */
package com.vallania.sdk.flow.components.helper;

public interface LoadingResultCallback {
    void onLoadingResult(boolean isShow);
}
