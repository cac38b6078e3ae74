/*
 * Starts a background ANR watchdog with the given timeout in milliseconds and forwards each
 * reported ANRError to a listener supplied by the caller.
 */
package pellevan.saykit.core;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import kotlin.jvm.functions.Function1;

public final class AnrWatchdog implements AnrHandler {
    public static final void notifyListener(Function1 listener, ANRError error) {
        listener.invoke(error);
    }

    public final void startWatchdog(long timeoutMs, Function1 listener) {
        // The timeout is narrowed to int, so values above Integer.MAX_VALUE wrap around.
        ANRWatchDog watchDog = new ANRWatchDog(
                (int) timeoutMs
        );

        watchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError p1) {
                AnrWatchdog.notifyListener(listener, p1);
            }
        });


        // Stalls are still reported while a debugger is attached, and only the main thread's stack
        // goes into each report.
        watchDog.setIgnoreDebugger(true);
        watchDog.setReportMainThreadOnly();
        watchDog.start();
    }
}
