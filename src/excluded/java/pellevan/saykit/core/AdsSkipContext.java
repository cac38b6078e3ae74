/*
 * Groups what ad-skip logic reads through one interface: ads settings, login and account state,
 * storage, analytics and its store, the ads manager, skip settings, an event queue and an ad event
 * logger, plus a current-duration source and a time differ for timing.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AdsSkipContext {
    public abstract AdsSettingsSource adsSettings();

    public abstract LoginStore loginStore();

    public abstract Logger logger();

    public abstract Analytics analytics();

    public abstract StorageProvider storageProvider();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract CurrentDuration getCurrentDuration();

    public abstract TimeDiffer getTimeDiffer();

    public abstract AnalyticsStore analyticsStore();

    public abstract SkipSettings skipSettings();

    public abstract EventQueue eventQueue();

    public abstract AdEventLogger adEventLogger();

    public abstract AccountStateProvider accountStateProvider();
}
