package com.vallania.sdk.base.common.logging.log;

import com.vallania.sdk.base.common.logging.VallaniaLog;

/** The developer's log lines, with their tag, in the SDK's log. */
public final class DeveloperLog {
    private DeveloperLog() {
    }

    public static void LogD(String tag, String message) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, tag, ": ", message);
    }
}
