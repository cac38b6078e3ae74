/*
 * Interface exposing analytics, a coroutine scope and crash reporting.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface PaymentServices {
    Analytics getAnalytics();

    CoroutineScope getCoroutineScope();

    CrashReporter getCrashReporter();
}
