package com.vallania.sdk.base.common.model.api;

/** How a hit of one of an ad's tracking URLs went: its URL, success or error, retries, and whether it was the last. */
public final class TrackingResult {
    public boolean success;
    public String trackUrl;
    public boolean isFinal;
    public String errorMsg;
    public int retryCount;
}
