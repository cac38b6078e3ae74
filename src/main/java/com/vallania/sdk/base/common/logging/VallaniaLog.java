package com.vallania.sdk.base.common.logging;

import android.os.SystemClock;
import android.util.Log;

/**
 * The SDK's log: each call names its event and hands the parts of its message, which are joined; a
 * Throwable part is written with its stack. Nothing is written until a level is set (SdkInitConfig).
 */
public final class VallaniaLog {
    public enum AdLogEvent { CUSTOM, CUSTOM_WITH_THROWABLE }

    public enum SdkLogEvent { CUSTOM, DEVELOP }

    public enum LogLevel { DEVELOP }

    public static volatile LogLevel level;

    private VallaniaLog() {
    }

    public static void log(Enum<?> event, Object... parts) {
        if (level == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        Log.d("Vallania", event + " " + text);
    }

    /** Marks a numbered step of an ad's load or show with the time it was reached (ms since boot). */
    public static void logDuration(int step) {
        log(SdkLogEvent.DEVELOP, "step ", step, " at ", SystemClock.elapsedRealtime());
    }
}
