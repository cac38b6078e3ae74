/*
 * Builds the HTTPS config URL from the app key and forwards app-key and tracker lookups to the
 * wrapped dependencies.
 */
package pellevan.saykit.core;

import kotlin.random.Random;

import okhttp3.HttpUrl;

import pellevan.shared.util.AnyKt;

public final class ConfigUrlProvider implements ConfigUrlSource, ConfigDependencies {

    public final ConfigDependencies delegate;

    public ConfigUrlProvider(AppComponent2 delegate) {;;
        this.delegate = delegate;
    }
    @Override
    public AppKey getAppKey() {
        return delegate.getAppKey();
    }
    public HttpUrl buildConfigUrl() {
        // The path is config followed by the app key, and the app key object must be an
        // AppKeyProvider or the cast fails.
        HttpUrl.Builder queryParameter = new HttpUrl.Builder().scheme("https").host("service.example").addPathSegment("config").addPathSegment(((AppKeyProvider) delegate.getAppKey()).appKey);
        delegate.tracker();
        // Random.nextInt excludes its upper bound, so the "_" parameter is a nine-digit value in
        // 100000000..899999999 that changes from call to call, for example ?_=483920117.
        return queryParameter.addQueryParameter("_", AnyKt.getAsString(Random.Default.nextInt(100000000, 900000000))).build();
    }
    @Override
    public Tracker tracker() {
        return delegate.tracker();
    }
}
