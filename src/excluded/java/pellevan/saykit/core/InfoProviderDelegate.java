/*
 * Exposes the app component's dependencies through the InfoProviderDependencies interface by
 * forwarding every getter to the component passed in. It keeps no state of its own and caches
 * nothing. Each call therefore returns whatever the component returns at that moment, and a
 * dependency replaced in the component is seen here at once.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.DateTimeFormatter;
import pellevan.shared.platform.info.SystemInfoProvider;

public final class InfoProviderDelegate implements ProductObserver, InfoProviderDependencies {
    /**
     * The single target of every getter. The field is final, so the target cannot change after
     * construction.
     */
    public final InfoProviderDependencies delegate;

    /**
     * The component must implement InfoProviderDependencies, since it is stored directly as the
     * delegate with no wrapping.
     */
    public InfoProviderDelegate(AppComponent component) {
        this.delegate = component;
    }

    @Override
    public final ProductStore getProductStore() {
        return this.delegate.getProductStore();
    }

    @Override
    public final KeyValueStorage getStorage() {
        return this.delegate.getStorage();
    }

    @Override
    public final AnalyticsTracker getTracker() {
        return this.delegate.getTracker();
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }

    @Override
    public final AppKey getAppKey() {
        return this.delegate.getAppKey();
    }

    @Override
    public final CountryCodeSource getCountryCode() {
        return this.delegate.getCountryCode();
    }

    @Override
    public final CurrentDateTime getCurrentDateTime() {
        return this.delegate.getCurrentDateTime();
    }

    @Override
    public final DateTimeFormatter getDateTimeFormatter() {
        return this.delegate.getDateTimeFormatter();
    }

    @Override
    public final SystemInfoProvider getSystemInfoProvider() {
        return this.delegate.getSystemInfoProvider();
    }

    @Override
    public final AnalyticsStore getAnalyticsStore() {
        return this.delegate.getAnalyticsStore();
    }

    @Override
    public final DeviceId getDeviceId() {
        return this.delegate.getDeviceId();
    }

    @Override
    public final AdvertisingIdInfo2 getAdvertisingId() {
        return this.delegate.getAdvertisingId();
    }

    @Override
    public final Marker3 getMarker() {
        return this.delegate.getMarker();
    }

    @Override
    public final Instant2 getInstant() {
        return this.delegate.getInstant();
    }

    @Override
    public final ExperimentDeviceId getExperimentDeviceId() {
        return this.delegate.getExperimentDeviceId();
    }
}
