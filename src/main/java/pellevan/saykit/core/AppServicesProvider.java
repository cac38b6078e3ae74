/*
 * Declares seven getters through which one object hands out shared services, such as the logger,
 * the event sink, the current duration and a TimeDiffer.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppServicesProvider {
    AnalyticsTracker getSessionTracker();

    RemoteConfigStorage getAdsManager();

    Logger getLogger();

    Analytics getEventSink();

    Callback getRemoteConfig();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();
}
