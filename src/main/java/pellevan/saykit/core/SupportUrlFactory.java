package pellevan.saykit.core;

import okhttp3.HttpUrl;

public final class SupportUrlFactory implements SupportRouter, AdsUnitProvider {
    public final AdsUnitProvider delegate;

    public SupportUrlFactory(AppComponent2 appComponent2) {
        this.delegate = appComponent2;
    }

    @Override
    public final String buildSupportUrl(String token) {
        Logger storage = this.delegate.getLogger();
        Logger logger = storage;
        ((SayKitLogger) logger).logDebug("[SupportPageUrlFactory][create]");
        // HttpUrl encodes the token, so reserved characters in it stay inside the query value; a
        // null token adds the parameter with no value.
        return new HttpUrl.Builder().scheme("https").host("support.example").addPathSegment("gamesupport").addQueryParameter("token", token).build().toString();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }
}
