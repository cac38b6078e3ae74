/*
 * Creates a loader for one ad unit from an AdFormat3. Ordinal 0 gives MaxInterstitialLoader and
 * ordinal 1 gives MaxRewardedLoader, both built with the shared component. Any other ordinal
 * throws NoWhenBranchMatchedException.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public final class SessionCreator implements SessionFactory {
    public final AdEnvironment factory;

    public SessionCreator(AppComponent2 appComponent2) {
        this.factory = appComponent2;
    }

    @Override
    public final AdEventSource create(AdFormat3 adFormat3, String str) {
        int ordinal = adFormat3.ordinal();
        if (ordinal == 0) {
            return new MaxInterstitialLoader(str, this.factory);
        }
        if (ordinal == 1) {
            return new MaxRewardedLoader(str, this.factory);
        }
        throw new NoWhenBranchMatchedException();
    }
}
