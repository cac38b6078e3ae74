package com.vallania.sdk.base.common.download.internal;

import com.vallania.sdk.base.common.download.request.DownloadRequest;

import java.util.concurrent.ConcurrentHashMap;

/** The downloads running, by URL. */
public final class DownloadRequestQueue {
    public static final DownloadRequestQueue instance = new DownloadRequestQueue();

    public final ConcurrentHashMap<String, DownloadRequest> requests = new ConcurrentHashMap<>();
}
