/*
 * Starts the Facebook SDK and then logs app events through it. The constructor initialises the SDK
 * under the state holder's lock and marks it as initialised before creating the event logger. Both
 * logging methods tag every event with a version entry before sending it.
 */
package pellevan.saykit.core;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public final class FacebookEventLogger implements FacebookManager {
    public final AppEventsLogger logger;

    public FacebookEventLogger(AppComponent2 deps) {
        FacebookStateHolder facebookStateHolder = (FacebookStateHolder) deps.facebookStateHolder.getValue();
        // Locking the holder keeps the SDK start and the flag update together, so other code that
        // locks it never sees one without the other.
        synchronized (facebookStateHolder) {
            FacebookState facebookState = (FacebookState) facebookStateHolder;
            FacebookSdk.sdkInitialize(facebookState.contextProvider.getContext());
            facebookState.initialized.setValue(Boolean.TRUE);
        }
        // The logger is created only after the SDK start above has run. The application from deps
        // must be an Application, or the cast throws.
        this.logger = AppEventsLogger.Companion.newLogger((Application) deps.getApplication());
    }

    public final void logValueEvent(String key, double value, Bundle bundle) {
        Bundle params = bundle != null ? bundle : new Bundle();
        // The caller's bundle is changed in place, and any "version" value it already held is
        // overwritten with "a2".
        params.putString("version", "a2");
        this.logger.logEvent(key, value, params);
    }

    public final void logEvent(String key, Bundle bundle) {
        Bundle params = bundle != null ? bundle : new Bundle();
        params.putString("version", "a2");
        this.logger.logEvent(key, params);
    }
}
