package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppComponent3 {
   BillingManager2 getAdsSettings();

   Logger getLogger();

   AdEventLogger getEventSink();

   DispatcherProvider getDispatchers();

   CoroutineScope getCoroutineScope();
}
