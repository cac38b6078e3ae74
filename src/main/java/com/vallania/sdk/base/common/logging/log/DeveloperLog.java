package com.vallania.sdk.base.common.logging.log;

import com.vallania.sdk.base.common.logging.VallaniaLog;

/** The developer's log lines, with their tag, in the SDK's log. */
public final class DeveloperLog {
    private DeveloperLog() {
    }

    public static void LogD(String tag, String message) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, tag, ": ", message);
    }

    public static void LogD(String message) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, message);
    }

    public static void LogE(String message) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, "error: ", message);
    }

    public static void LogE(String message, Throwable error) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, "error: ", message, error);
    }
}
