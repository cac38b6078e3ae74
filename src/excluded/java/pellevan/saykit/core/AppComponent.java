/*
 * Declares the accessors a component must supply. Each method returns one shared collaborator,
 * such as a logger, a coroutine scope, time helpers, an account store and an SDK handle; no
 * implementation is given here.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppComponent {
  AdsOptions getRemoteConfig();

  AnalyticsTracker getAnalyticsTracker();

  KhanManagerApi getScreenRouter();

  Repository getRepository();

  Logger getLogger();

  Analytics getSessionStore();

  AdsManagerProvider getConnectivityMonitor();

  CoroutineScope getCoroutineScope();

  AdSource2 getFeatureFlags();

  ActivityTracker getConfigSource();

  CurrentDuration getCurrentDuration();

  TimeDiffer getTimeDiffer();

  AccountStore getAccountStore();

  SdkHandle getSdkHandle();

  AccountStateProvider getAdLoader();
}
