/*
 * Interface exposing analytics, the crash reporter and an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider {
    Analytics getAnalytics();

    CrashReporter getPlatform();

    Context getContext();
}
