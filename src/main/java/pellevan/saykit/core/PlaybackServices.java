/*
 * Supplies analytics state, a logger and the current duration to its user.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface PlaybackServices {
    AnalyticsStore getState();

    Logger getServiceProvider();

    CurrentDuration getCurrentDuration();
}
