/*
 * Exposes the dispatcher provider and Android context by forwarding each call to the component
 * passed in at construction, so callers only need this narrow view of it.
 */
package pellevan.saykit.core;

import android.content.Context;

public final class ContextDelegate implements ContextComponent, ConfigContextProvider {
    /**
     * Holds the component as its ConfigContextProvider view; each getter reads from it on every
     * call.
     */
    public final ConfigContextProvider delegate;

    public ContextDelegate(AppComponent2 appComponent2) {
        this.delegate = appComponent2;
    }

    @Override
    public final DispatcherProvider getDispatchers() {
        return this.delegate.getDispatchers();
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }
}
