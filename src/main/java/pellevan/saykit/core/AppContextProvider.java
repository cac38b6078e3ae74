/*
 * Supplies the Android Application, a logger, an activity tracker and the current duration source.
 */
package pellevan.saykit.core;

import android.app.Application;

import pellevan.shared.platform.CurrentDuration;

public interface AppContextProvider {
    Logger getLogger();
    Application getApplication();
    ActivityTracker getActivityTracker();
    CurrentDuration getCurrentDuration();
}
