/*
 * Exposes the platform services that Android-side code needs: a logger, dispatcher and ads
 * providers, the Context, screen info, a timer handle and two coroutine scopes, a main one and a
 * background one.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.info.ScreenInfoProvider;

public interface AppComponent5 {
    Logger getNetwork();
    DispatcherProvider getConfig();
    AdsManagerProvider getDispatchers();
    CoroutineScope getScope();
    ActivityTracker getStorage();
    Context getContext();
    ScreenInfoProvider getScreenInfoProvider();
    CoroutineScope getBackgroundScope();
    SdkHandle getTimers();
}
