package pellevan.saykit.core;

import android.app.Application;

/**
 * Exposes the Android Application instance to code that needs it.
 */
public interface ApplicationProvider {
    public abstract Application application();
}
