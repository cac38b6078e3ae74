package com.vallania.sdk.base.common;

import com.vallania.sdk.base.common.logging.VallaniaLog;

/** What VallaNiaAds.initializeSdk starts the SDK with, built by SdkInitConfiguration$Builder. */
public final class SdkInitConfig {
    public final String appKey;
    public final VallaniaLog.LogLevel logLevel;

    public SdkInitConfig(SdkInitConfiguration$Builder builder) {
        this.appKey = builder.appKey;
        this.logLevel = builder.logLevel;
    }
}
