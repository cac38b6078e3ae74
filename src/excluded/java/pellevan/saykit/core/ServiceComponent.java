/*
 * Declares the services a service-level consumer can pull from its owning component: session and
 * billing tracking, notifications, logging, coroutine dispatchers and scope, time sources, UUIDs,
 * HTTP and cache.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.UuidGenerator;
import pellevan.shared.platform.CurrentDuration;

public interface ServiceComponent {
    SessionTracker getSessions();
    NotificationsManager getNotifications();
    BillingTracker getPreferences();
    Logger getLogger();
    DispatcherProvider getDispatchers();
    CoroutineScope getCoroutineScope();
    CurrentDuration getCurrentDuration();
    UuidGenerator getUuidGenerator();
    HttpClientHolder getHttpClient();
    CacheStore getCache();
    AppClock getClock();
}
