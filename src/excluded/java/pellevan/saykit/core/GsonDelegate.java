/*
 * Hands out the shared Gson instance by forwarding to the component it was built with.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

public final class GsonDelegate implements TimeProviderApi, GsonProvider {
    /**
     * Typed as GsonProvider, so this holder can reach only the component's getGson.
     */
    public final GsonProvider delegate;

    public GsonDelegate(AppComponent2 appComponent2) {
        this.delegate = appComponent2;
    }

    @Override
    public final Gson getGson() {
        return this.delegate.getGson();
    }
}
