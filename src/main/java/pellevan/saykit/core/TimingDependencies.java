package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;

/**
 * Supplies start and end stopwatches for progress timing, the ads manager, a time differ and the
 * app session.
 */
public interface TimingDependencies {
    public abstract Stopwatch startProgress();

    public abstract Stopwatch endProgress();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract TimeDiffer getTimeDiffer();

    public abstract AppSession appSession();
}
