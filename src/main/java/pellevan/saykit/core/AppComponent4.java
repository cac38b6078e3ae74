/*
 * Declares the full set of services one component exposes, from config, settings, and prefs to
 * storage, networking, events, and workers.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import pellevan.shared.common.AppInfo;
import pellevan.shared.manager.Base64Manager;
import pellevan.shared.platform.CurrentDuration;

/**
 * Callers must get each dependency through these getters; the interface says nothing about whether
 * repeated calls return the same instance.
 */
public interface AppComponent4 {
    SettingsStore getConfig();
    ConsentState2 getTimers();
    Logger getLogger();
    DispatcherProvider getDispatchers();
    SettingsSource getSettings();
    AppInfo getAppInfo();
    AppKey getAppKey();
    Base64Manager getBase64Manager();
    CurrentDuration getCurrentDuration();
    DeviceId getStorage();
    Gson getGson();
    AdvertisingIdInfo2 getNetwork();
    Marker3 getMarker();
    PrefsStore getPrefs();
    EventQueue getRepository();
    Instant2 getDatabase();
    AnalyticsSink getEvents();
    LiveRequestsManager getWorkers();
}
