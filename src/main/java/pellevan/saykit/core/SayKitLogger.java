package pellevan.saykit.core;

import android.util.Log;

public final class SayKitLogger implements Logger {

    public boolean enabled;

    public SayKitLogger() {

    }

    public static String tag() {
        return "[SayKit][" + Thread.currentThread().getName() + "]";
    }

    public void logDebug(String str) {
        if (!enabled) return;
        Log.d(tag(), str);
    }

    public void logError(String str1, Throwable th) {
        if (!enabled) return;
        Log.e(tag(), str1, th);
    }

    public void logErrorMessage(String str) {
        if (!enabled) return;
        Log.e(tag(), str);
    }

    public void logWarning(String str) {
        if (!enabled) return;
        Log.w(tag(), str);
    }
}
