/*
 * Applies the remote ANR settings. When the feature flag is on, it maps the configured service
 * type to an AdsDisplayMode and converts the configured timeout from seconds. It then passes both
 * to the monitor held by ServiceContainer; when the flag is off nothing happens.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class AnrServiceConfigurer {

    public static final int INDEX = 0;

    static {
        ServiceContainer serviceProvider = ServiceContainer.instance;
    }

    public static void updateAnrService() {
        // Only the value 1 enables this; any other value, including 0, skips the whole setup.
        if (SayKitConfigHolder.getConfig().getSettings().getAnr_service_enabled() == 1) {
            int serviceType = SayKitConfigHolder.getConfig().getSettings().getAnr_service_type();
            AdsDisplayMode serviceDisplayMode = null;
            // Types 1 to 6 each select one mode; any other number leaves the mode null, and the
            // call below still runs with null.
            switch (serviceType) {
                case 1:
                    serviceDisplayMode = AdsDisplayMode.GameBackground;
                    break;
                case 2:
                    serviceDisplayMode = AdsDisplayMode.AdsBackground;
                    break;
                case 3:
                    serviceDisplayMode = AdsDisplayMode.AdsBackgroundAndGameBackground;
                    break;
                case 4:
                    serviceDisplayMode = AdsDisplayMode.AdsAll;
                    break;
                case 5:
                    serviceDisplayMode = AdsDisplayMode.AdsAllOrGameBackground;
                    break;
                case 6:
                    serviceDisplayMode = AdsDisplayMode.All;
                    break;
            }
            AnrMonitor anrMonitor = (AnrMonitor) ServiceContainer.eventQueue.getValue();
            // The timeout setting counts seconds, so for example 5 becomes a Duration of five
            // seconds, carried as Kotlin's packed long.
            long anrServiceTimeout = DurationKt.toDuration(SayKitConfigHolder.getConfig().getSettings().getAnr_service_timeout(), DurationUnit.SECONDS);
            ((AnrTracker) anrMonitor).reportAnr(anrServiceTimeout, serviceDisplayMode);
        }
    }
}
