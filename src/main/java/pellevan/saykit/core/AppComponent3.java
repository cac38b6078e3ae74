/*
 * Dependency set exposing a BillingManager2, a logger, an analytics sink, dispatchers and a
 * coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppComponent3 {
   BillingManager2 getAdsSettings();

   Logger getLogger();

   Analytics getEventSink();

   DispatcherProvider getDispatchers();

   CoroutineScope getCoroutineScope();
}
