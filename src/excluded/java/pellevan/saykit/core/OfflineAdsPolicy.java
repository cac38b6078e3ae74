package pellevan.saykit.core;

import kotlin.coroutines.Continuation;

/**
 * Offline ads stay enabled unless the remote config has the "no_offline_ads_expiry_ms" key.
 */
public final class OfflineAdsPolicy implements OfflineAdsSource {
    public final AccountHolder settings;

    public OfflineAdsPolicy(AccountHolder settings) {
        this.settings = settings;
    }

    @Override
    public final Object loadOfflineAd(Continuation continuation) {
        // Returns a new OfflineAd on each call without suspending, so the continuation is never
        // used.
        return new OfflineAd();
    }

    @Override
    public final boolean isEnabled() {
        // Only the key's presence decides this; its value is never read.
        return !((RemoteConfig) settings.services.getRemoteConfig()).hasKey("no_offline_ads_expiry_ms");
    }
}
