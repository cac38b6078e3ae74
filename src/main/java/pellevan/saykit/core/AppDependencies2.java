/*
 * Exposes app metadata, logging, analytics, coroutine dispatchers, ads, features, timing,
 * environment, session and payment services to whatever component receives an implementation.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.platform.AppSetIdProvider;
import pellevan.shared.platform.CurrentDuration;

public interface AppDependencies2 {
    AppInfo getAppInfo();

    ConsentStatus2 getSkippedVersions();

    Logger getServiceProvider();

    /**
     * Both this and getServiceProvider return a Logger; nothing here says whether they are the
     * same object.
     */
    public abstract Logger logger();

    public abstract Analytics analytics();

    public abstract DispatcherProvider dispatcherProvider();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract FeatureProvider featureProvider();

    public abstract AppSetIdProvider getAppSetIdProvider();

    public abstract CurrentDuration getCurrentDuration();

    public abstract EnvironmentProvider environmentProvider();

    public abstract SessionProvider session();

    public abstract PaymentEvent paymentEvent();
}
