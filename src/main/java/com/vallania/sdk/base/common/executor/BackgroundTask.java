package com.vallania.sdk.base.common.executor;

/** Work done off the main thread, with its result. */
public interface BackgroundTask {
    Object run();
}
