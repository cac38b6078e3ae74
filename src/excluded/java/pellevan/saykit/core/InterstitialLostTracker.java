/*
 * Decides whether an interstitial counts as lost and, if so, logs an interstitial_lost event.
 * Every service comes from the AppComponent passed in and is exposed again through the
 * AppServicesProvider getters. trackInterstitialLost snapshots the four state fields, clears
 * interstitialShown and stamps lastShownTime with the current time. It then runs a chain of gates:
 * the runtime switch, the shown flag, skip rules, an ad already on screen, the ads-enabled state,
 * and elapsed time against an interval. lostCandidate and previousShownTime are only read here.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public final class InterstitialLostTracker implements InterstitialTracker, AppServicesProvider {
    public final AppServicesProvider delegate;

   /**
    * Read as wasCandidate; an event is logged only when this was true at the start of the call.
    */
   public boolean lostCandidate;
   public boolean interstitialShown;
   /**
    * Start point for the logged ad longevity; Duration.ZERO counts as unset and gives a longevity
    * of zero.
    */
   public long previousShownTime;
   public long lastShownTime;

    public InterstitialLostTracker(AppComponent component) {
        this.delegate = component;


        // Both timestamps hold a kotlin Duration as a raw long and start at ZERO, the value this
        // class treats as never set.
        this.previousShownTime = Duration.Companion.getZERO_UwyO8pc();
        this.lastShownTime = Duration.Companion.getZERO_UwyO8pc();
    }

    /**
     * This getter and the other overrides forward to the component given to the constructor.
     */
    @Override
    public Callback getAdManager() {
        return this.delegate.getAdManager();
    }

    @Override
    public Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public AdEventLogger getEventSink() {
        return this.delegate.getEventSink();
    }

    /**
     * Logs at most one event per call. The snapshot and reset come before every gate after the
     * runtime switch, so a call that stops at any later gate still clears interstitialShown and
     * moves lastShownTime forward.
     */
    public void trackInterstitialLost() {
        ((RemoteConfigProviderImpl) this.delegate.getRemoteConfig()).getClass();
        // A true disable_interstitial_lost flag ends the call before any field is touched.
        if (IntUtils.isTrue(AdsManager.config.getRuntime().getDisable_interstitial_lost())) {
            return;
        }

        boolean wasShown = this.interstitialShown;
        long prevShownTime = this.previousShownTime;
        long lastShownTime = this.lastShownTime;
        boolean wasCandidate = this.lostCandidate;

        // Cleared here, so the next call sees false unless something sets the flag again in
        // between.
        this.interstitialShown = false;
        // Overwritten on every call past the runtime switch, whatever the outcome; the diff below
        // uses the value saved in the local before this line.
        this.lastShownTime = this.delegate.getCurrentDuration().getValue_UwyO8pc();

        // A call with interstitialShown true only performs the reset above and logs nothing.
        if (!wasShown) {
            Callback callback = this.delegate.getAdManager();
            boolean shouldSkip;

            // With the shouldSkipInterstitial feature off, shouldSkip is true and nothing is
            // logged.
            if (!((AdManagerImpl) callback).isFeatureEnabled("shouldSkipInterstitial")) {
                shouldSkip = true;
            } else {
                AdManagerFullscreen fullscreenManager = (AdManagerFullscreen) ((AdManagerImpl) callback).services.getFullscreenManager();

                // An active subscription or an active remove-ads state also sets shouldSkip,
                // without asking the skip service.
                if (!(Boolean) ((SubscriptionState) fullscreenManager.host.getEventLog()).active.getValue() && !(Boolean) ((RemoveAdsState) fullscreenManager.host.getSession()).removeAdsActive.getValue()) {
                    // Called with a null first argument, zero duration, the Availability state and
                    // false. SkipNone goes on, SkipBlocked stops, and SkipAllowed stops only when
                    // checkMemoryAllowed(false) returns false.
                    SkipResult skipResult = ((AdFullscreenSkipService) fullscreenManager.host.getMessenger()).checkSkipOffline(
                            null,
                            Duration.Companion.getZERO_UwyO8pc(),
                            AvailabilityState.Availability,
                            false
                    );

                    if (skipResult instanceof SkipNone) {
                        shouldSkip = false;
                    } else if (skipResult instanceof SkipBlocked) {
                        shouldSkip = true;
                    } else {
                        if (!(skipResult instanceof SkipAllowed)) {
                            // Any other SkipResult subtype throws NoWhenBranchMatchedException.
                            throw new NoWhenBranchMatchedException();
                        }

                        shouldSkip = !fullscreenManager.checkMemoryAllowed(false);
                    }
                } else {
                    shouldSkip = true;
                }
            }

            if (!shouldSkip) {
                AdManagerFullscreen adInstance = (AdManagerFullscreen) ((AdManagerImpl) this.delegate.getAdManager()).services.getFullscreenManager();

                CachedValue configValue = ((SayKitConfigHolder) adInstance.host.getWallet()).config;
                boolean isDisabled = configValue.getDisableInterstitial();

                // The on-screen checks run only while interstitials are not disabled in config;
                // when they are disabled the call goes straight to the ads-enabled check.
                if (!isDisabled) {
                    // An ad showing on the primary client, or an interstitial the tracker reports
                    // as showing, ends the call with no event.
                    if (((FlowHolder) adInstance.host.getPrimaryClient()).isShowing()) {
                        return;
                    }
                    if (((AccountHolder) adInstance.host.getTracker()).isShowing(AdFormat3.Interstitial)) {
                        return;
                    }
                }

                // Nothing is logged while the ads state is not enabled.
                if (((AdsState) ((AdsStateHolder) this.delegate.getAdsManager()).state.getValue()).enabled) {
                    long diff;
                    // With no earlier timestamp the elapsed diff is taken as zero.
                    if (Duration.equals_impl0(lastShownTime, Duration.Companion.getZERO_UwyO8pc())) {
                        diff = Duration.Companion.getZERO_UwyO8pc();
                    } else {
                        diff = this.delegate.getTimeDiffer().getDiff_wmV0flA(lastShownTime);
                    }

                    long interval;
                    ((RemoteConfigProviderImpl) this.delegate.getRemoteConfig()).getClass();
                    RemoteConfig config = AdsManager.config;
                    // The runtime interstitial_lost_interval in seconds is used first, then the
                    // default ads group's skipAfterInterstitial, then minInterval alone. Either
                    // configured value shorter than minInterval is replaced by minInterval; a
                    // longer one is kept.
                    Integer configInterval = config.getRuntime().getInterstitial_lost_interval();

                    if (configInterval == null) {
                        AdsGroup group = config.findDefaultAdsGroup();

                        if (group == null) {
                            interval = InterstitialLostLimits.minInterval;
                        } else {
                            interval = group.getSkipAfterInterstitial().value;
                            long minInterval = InterstitialLostLimits.minInterval;
                            if (Duration.compareTo_LRDsOJo_2(interval, minInterval) < 0) {
                                interval = minInterval;
                            }
                        }
                    } else {
                        long durationFromSeconds = DurationKt.toDuration(configInterval.intValue(), DurationUnit.SECONDS);
                        interval = durationFromSeconds;
                        long minInterval = InterstitialLostLimits.minInterval;
                        if (Duration.compareTo_LRDsOJo_2(durationFromSeconds, minInterval) < 0) {
                            interval = minInterval;
                        }
                    }

                    // Logs only when the elapsed diff reached the interval, with equality
                    // counting, and lostCandidate was true at the start of the call.
                    if (Duration.compareTo_LRDsOJo_2(diff, interval) >= 0 && wasCandidate) {
                        long adLongevity;
                        // Longevity is the time since previousShownTime, or zero when that was
                        // never set.
                        if (Duration.equals_impl0(prevShownTime, Duration.Companion.getZERO_UwyO8pc())) {
                            adLongevity = Duration.Companion.getZERO_UwyO8pc();
                        } else {
                            adLongevity = this.delegate.getTimeDiffer().getDiff_wmV0flA(prevShownTime);
                        }

                        // Both durations are truncated to whole seconds and cast to int; for
                        // example, 90.7 seconds is logged as 90.
                        AdEventLogger.logValues(
                                this.delegate.getEventSink(),
                                "interstitial_lost",
                                (int) Duration.getInWholeSeconds_impl(adLongevity),
                                (int) Duration.getInWholeSeconds_impl(diff),
                                0,
                                null,
                                null,
                                974
                        );
                    }
                }
            }
        }
    }

    @Override
    public RemoteConfigProvider getRemoteConfig() {
        return this.delegate.getRemoteConfig();
    }

    @Override
    public CurrentDuration getCurrentDuration() {
        return this.delegate.getCurrentDuration();
    }

    @Override
    public TimeDiffer getTimeDiffer() {
        return this.delegate.getTimeDiffer();
    }

    @Override
    public AdsStateSource getAdsManager() {
        return this.delegate.getAdsManager();
    }
}
