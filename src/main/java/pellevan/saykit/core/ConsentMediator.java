/*
 * Passes one consent decision to AppLovin's privacy settings for every adapter in a list, logging
 * a debug line before doing so. Logger lookup is delegated to the component given to the
 * constructor.
 */
package pellevan.saykit.core;

import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Iterator;
import java.util.List;

public final class ConsentMediator implements MarkerThree, ConsentHandler {
    public final ConsentHandler handler;
    public final List adapters;

    /**
     * The AppComponent2 is stored as the ConsentHandler, so getLogger and the debug logging both
     * go through that component.
     */
    public ConsentMediator(AppComponent2 appComponent2, List list) {
        this.handler = appComponent2;
        this.adapters = list;
    }

    @Override // pellevan.saykit.core.ConsentHandler
    public final Logger getLogger() {
        return this.handler.getLogger();
    }

    public final void grantConsent() {
        ((SayKitLogger) this.handler.getLogger()).logDebug("[ConsentMediation][grant]");
        // Only each adapter's context is used, and the same flag is set once per adapter; with an
        // empty list the method only logs.
        Iterator it = this.adapters.iterator();
        while (it.hasNext()) {
            // The cast throws ClassCastException if an element is not a ConsentAdapterBase.
            ConsentAdapterBase adapter = (ConsentAdapterBase) ((ConsentAdapter) it.next());
            AppLovinPrivacySettings.setHasUserConsent(true, adapter.context);
        }
    }

    public final void revokeConsent() {
        ((SayKitLogger) this.handler.getLogger()).logDebug("[ConsentMediation][revoke]");
        Iterator it = this.adapters.iterator();
        while (it.hasNext()) {
            ConsentAdapterBase adapter = (ConsentAdapterBase) ((ConsentAdapter) it.next());
            AppLovinPrivacySettings.setHasUserConsent(false, adapter.context);
        }
    }
}
