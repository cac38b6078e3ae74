/*
 * Lists what app-info code needs: logging, dispatchers, the ads manager, app info and app key, a
 * device ID, a Gson instance, advertising ID info, session access, an Instant2 value and a
 * Marker3.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import pellevan.shared.common.AppInfo;

public interface AppInfoDependencies {
    public abstract Logger logger();

    public abstract DispatcherProvider dispatcherProvider();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract AppInfo getAppInfo();

    public abstract AppKey getAppKey();

    public abstract DeviceId deviceId();

    public abstract Gson gson();

    public abstract AdvertisingIdInfo2 advertisingIdInfo();

    public abstract Marker3 marker3();

    public abstract SessionProvider session();

    public abstract Instant2 instant2();
}
