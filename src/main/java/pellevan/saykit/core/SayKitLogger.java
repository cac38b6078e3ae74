/*
 * Writes log messages to Android Logcat under a tag made of the SayKit prefix and the calling
 * thread's name, but only while the enabled flag is set.
 */
package pellevan.saykit.core;

import android.util.Log;

public final class SayKitLogger implements Logger {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public boolean enabled;

    public SayKitLogger() {

    }

    public static String tag() {
        // Built on every call, so the tag names the thread doing the logging, for example
        // "[SayKit][main]" on the main thread.
        return "[SayKit][" + Thread.currentThread().getName() + "]";
    }

    @Override
    public void logDebug(String str) {
        if (!enabled) return;
        Log.d(tag(), str);
    }

    @Override
    public void logError(String str1, Throwable th) {
        if (!enabled) return;
        Log.e(tag(), str1, th);
    }

    @Override
    public void logErrorMessage(String str) {
        if (!enabled) return;
        Log.e(tag(), str);
    }

    @Override
    public void logWarning(String str) {
        if (!enabled) return;
        Log.w(tag(), str);
    }

    /**
     * This method and the alias methods below route to logError, logDebug or logWarning, so they
     * all share the enabled check.
     */
    public void logException(String str, Throwable th) {
        logError(str, th);
    }

    @Override
    public void log(String str) {
        logDebug(str);
    }

    @Override
    public void debug(String str) {
        logDebug(str);
    }

    @Override
    public void warn(String str) {
        logWarning(str);
    }
}
