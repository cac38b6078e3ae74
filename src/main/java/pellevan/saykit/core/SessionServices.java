/*
 * Interface collecting the services a session layer uses: networking, logging, analytics, ads,
 * storage, ids, time sources and SDK handles.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.IdGenerator;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface SessionServices {
    NetworkRequests getNetworkRequests();

    Logger getLogger();

    Analytics getAnalytics();

    AdsManagerProvider getAdsManagerProvider();

    CoroutineScope getCoroutineScope();

    SessionStore getSessionStore();

    CurrentDuration getCurrentDuration();

    IdGenerator getIdGenerator();

    TimeDiffer getTimeDiffer();

    AdRegistry getAdRegistry();

    SdkHandle getSdkHandle();
}
