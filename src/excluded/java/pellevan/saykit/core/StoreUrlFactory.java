/*
 * Builds a pair of store links for a package name and forwards app info requests to the component
 * it wraps.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public final class StoreUrlFactory implements SupportUrl, AppInfoProvider {
    public final AppInfoProvider delegate;

    public StoreUrlFactory(AppComponent2 appComponent2) {
        this.delegate = appComponent2;
    }

    public final UpdateInfo buildStoreLinks(String packageName) {
        return new UpdateInfo("market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }
}
