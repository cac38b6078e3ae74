/*
 * Bundles what ad code needs: logging, analytics and tracking, dispatchers, Base64 encoding,
 * device and advertising IDs, a dedicated ad coroutine scope, an analytics sink and session
 * settings.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.manager.Base64Manager;

public interface AdServices {
    AdMarker getAdMarker();
    Logger getLogger();
    Analytics getAnalytics();
    DispatcherProvider getDispatchers();
    AnalyticsTracker getTracker();
    Base64Manager getBase64Manager();
    DeviceId getDeviceId();
    AdvertisingIdInfo2 getAdvertisingId();
    CoroutineScope getAdScope();
    AnalyticsSink getSink();
    SessionSettings getSessionSettings();
}
