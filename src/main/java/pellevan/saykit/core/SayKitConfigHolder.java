package pellevan.saykit.core;

import pellevan.saykit.SayKitConfig;

/**
 * Holds the mutable SayKit configuration, starting from a fixed default config built in the field
 * initializer.
 */
public final class SayKitConfigHolder implements AdsSettingsSource {

    public SayKitConfig config = new SayKitConfig(false, false, false, false, false, false, false, false, false, false, null, null, false, 0, 16383, null);
}
