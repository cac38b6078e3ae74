/*
 * Dependency set for the ads subsystem: policy, two ad clients, a registry, settings, country code
 * and remote config sources, the platform context, dispatchers, a coroutine scope, and logging,
 * analytics and crash reporting.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface AdsComponent {
   AdPolicy getPolicy();

   AdClient getPrimaryClient();

   AdClient getSecondaryClient();

   AdRegistry getAdRegistry();

   AdSettings getSettings();

   CountryCodeProvider getCountryCode();

   RemoteConfigProvider getRemoteConfig();

   Context getContext();

   DispatcherProvider getDispatchers();

   AnalyticsTracker getAnalyticsTracker();

   AdEventLogger getEventSink();

   DeviceId getDeviceId();

   CoroutineScope getScope();

   Logger getLogger();

   CrashReporter getCrashReporter();
}
