/*
 * Wraps AppLovin MAX adapter listeners so that each load success for interstitial, native,
 * rewarded and rewarded-interstitial ads sends an "sk_adapter_load" event through SayKitEvents.
 * The event carries the milliseconds elapsed since the wrapper was made. Every callback is still
 * passed on unchanged to the wrapped listener, so callers can swap the wrapper in for the
 * original. The clock starts inside each createTrackingListener call, so the reported time covers
 * everything between wrapping and the load callback. isAdapterEnabled checks a network name
 * against the static disableNetworksList held by SayMaxManager, which other code can fill in.
 */
package by.pellevan;

import android.os.Bundle;
import android.view.View;

import by.pellevan.max.SayMaxManager;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedInterstitialAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;

public class SayKitUtil {

    /**
     * Constant names are lowercase and must match, character for character, the strings given to
     * isAdapterEnabled, because Enum.valueOf is case-sensitive. Renaming a constant changes which
     * names are accepted.
     */
    public enum DisableNetworks {
        adcolony,
        amazon,
        bytedance,
        facebook,
        admob,
        inmobi,
        inneractive,
        ironsource,
        mintegral,
        ogury,
        smaato,
        tapjoy,
        tencent,
        unity,
        vungle,
    }

    /**
     * The private constructor stops instances; every member is static.
     */
    private SayKitUtil() {}

    /**
     * Returns an ad-view listener that passes each callback, with or without the extraInfo bundle,
     * straight to the given listener. None of its callbacks sends a timing event, unlike the other
     * four wrappers.
     */
    public static MaxAdViewAdapterListener createTrackingListener(final String name, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        // Captured once per wrapper and shared by all its callbacks. If one wrapper sees several
        // load callbacks, each is measured from this same moment, not from the previous load.
        final long timeStart = System.currentTimeMillis();
        return new MaxAdViewAdapterListener() {
            @Override
            public void onAdViewAdLoaded(View adView) {
                maxAdViewAdapterListener.onAdViewAdLoaded(adView);
            }

            @Override
            public void onAdViewAdLoaded(View adView, Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdLoaded(adView, extraInfo);
            }

            @Override
            public void onAdViewAdLoadFailed(MaxAdapterError adapterError) {
                maxAdViewAdapterListener.onAdViewAdLoadFailed(adapterError);
            }

            @Override
            public void onAdViewAdDisplayed() {
                maxAdViewAdapterListener.onAdViewAdDisplayed();
            }

            @Override
            public void onAdViewAdDisplayed(Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdDisplayed(extraInfo);
            }

            @Override
            public void onAdViewAdDisplayFailed(MaxAdapterError adapterError) {
                maxAdViewAdapterListener.onAdViewAdDisplayFailed(adapterError);
            }

            @Override
            public void onAdViewAdDisplayFailed(MaxAdapterError adapterError, Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdDisplayFailed(adapterError, extraInfo);
            }

            @Override
            public void onAdViewAdClicked() {
                maxAdViewAdapterListener.onAdViewAdClicked();
            }

            @Override
            public void onAdViewAdClicked(Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdClicked(extraInfo);
            }

            @Override
            public void onAdViewAdHidden() {
                maxAdViewAdapterListener.onAdViewAdHidden();
            }

            @Override
            public void onAdViewAdHidden(Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdHidden(extraInfo);
            }

            @Override
            public void onAdViewAdExpanded() {
                maxAdViewAdapterListener.onAdViewAdExpanded();
            }

            @Override
            public void onAdViewAdExpanded(Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdExpanded(extraInfo);
            }

            @Override
            public void onAdViewAdCollapsed() {
                maxAdViewAdapterListener.onAdViewAdCollapsed();
            }

            @Override
            public void onAdViewAdCollapsed(Bundle extraInfo) {
                maxAdViewAdapterListener.onAdViewAdCollapsed(extraInfo);
            }

            private void trackEndTime(String cmd) {
                trackAdapterLoadTime(name, cmd, timeStart);
            }
        };
    }

    /**
     * Interstitial wrapper: both onInterstitialAdLoaded overloads send the same
     * "InterstitialAdLoaded" command, so events from either overload look the same.
     */
    public static MaxInterstitialAdapterListener createTrackingListener(final String name, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        final long timeStart = System.currentTimeMillis();
        return new MaxInterstitialAdapterListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // The event is sent before forwarding, so it is recorded even if the wrapped
                // listener throws. The measured time also leaves out the wrapped listener's own
                // work.
                trackEndTime("InterstitialAdLoaded");
                maxInterstitialAdapterListener.onInterstitialAdLoaded();
            }

            @Override
            public void onInterstitialAdLoaded(Bundle extraInfo) {
                trackEndTime("InterstitialAdLoaded");
                maxInterstitialAdapterListener.onInterstitialAdLoaded(extraInfo);
            }

            @Override
            public void onInterstitialAdLoadFailed(MaxAdapterError adapterError) {
                // Load failures are passed on without a timing event, so sk_adapter_load only
                // records successful loads.
                maxInterstitialAdapterListener.onInterstitialAdLoadFailed(adapterError);
            }

            @Override
            public void onInterstitialAdDisplayed() {
                maxInterstitialAdapterListener.onInterstitialAdDisplayed();
            }

            @Override
            public void onInterstitialAdDisplayed(Bundle extraInfo) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayed(extraInfo);
            }

            @Override
            public void onInterstitialAdClicked() {
                maxInterstitialAdapterListener.onInterstitialAdClicked();
            }

            @Override
            public void onInterstitialAdClicked(Bundle extraInfo) {
                maxInterstitialAdapterListener.onInterstitialAdClicked(extraInfo);
            }

            @Override
            public void onInterstitialAdHidden() {
                maxInterstitialAdapterListener.onInterstitialAdHidden();
            }

            @Override
            public void onInterstitialAdHidden(Bundle extraInfo) {
                maxInterstitialAdapterListener.onInterstitialAdHidden(extraInfo);
            }

            @Override
            public void onInterstitialAdDisplayFailed(MaxAdapterError adapterError) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(adapterError);
            }

            @Override
            public void onInterstitialAdDisplayFailed(MaxAdapterError adapterError, Bundle extraInfo) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(adapterError, extraInfo);
            }

            // Each anonymous wrapper has its own copy of this helper, which closes over that
            // wrapper's name and timeStart.
            private void trackEndTime(String cmd) {
                trackAdapterLoadTime(name, cmd, timeStart);
            }
        };
    }

    /**
     * Native wrapper: only the single onNativeAdLoaded overload, which takes both the ad and
     * extraInfo, is timed. Failures, display and clicks are only passed on.
     */
    public static MaxNativeAdAdapterListener createTrackingListener(final String name, final MaxNativeAdAdapterListener maxNativeAdAdapterListener) {
        final long timeStart = System.currentTimeMillis();
        return new MaxNativeAdAdapterListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAd nativeAd, Bundle extraInfo) {
                // Sent before the native ad object reaches the wrapped listener, so timing stops
                // as soon as the adapter reports the ad.
                trackEndTime("NativeAdLoaded");
                maxNativeAdAdapterListener.onNativeAdLoaded(nativeAd, extraInfo);
            }

            @Override
            public void onNativeAdLoadFailed(MaxAdapterError adapterError) {
                maxNativeAdAdapterListener.onNativeAdLoadFailed(adapterError);
            }

            @Override
            public void onNativeAdDisplayed(Bundle extraInfo) {
                maxNativeAdAdapterListener.onNativeAdDisplayed(extraInfo);
            }

            @Override
            public void onNativeAdClicked() {
                maxNativeAdAdapterListener.onNativeAdClicked();
            }

            @Override
            public void onNativeAdClicked(Bundle extraInfo) {
                maxNativeAdAdapterListener.onNativeAdClicked(extraInfo);
            }

            private void trackEndTime(String cmd) {
                trackAdapterLoadTime(name, cmd, timeStart);
            }
        };
    }

    /**
     * Rewarded wrapper: both load overloads report "RewardedAdLoaded". Display, click, hide and
     * reward callbacks are passed on with no event.
     */
    public static MaxRewardedAdapterListener createTrackingListener(final String name, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        final long timeStart = System.currentTimeMillis();
        return new MaxRewardedAdapterListener() {
            @Override
            public void onRewardedAdLoaded() {
                // Timing is sent first, then the callback is forwarded, as in the interstitial
                // wrapper.
                trackEndTime("RewardedAdLoaded");
                maxRewardedAdapterListener.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdLoaded(Bundle extraInfo) {
                trackEndTime("RewardedAdLoaded");
                maxRewardedAdapterListener.onRewardedAdLoaded(extraInfo);
            }

            @Override
            public void onRewardedAdLoadFailed(MaxAdapterError adapterError) {
                maxRewardedAdapterListener.onRewardedAdLoadFailed(adapterError);
            }

            @Override
            public void onRewardedAdDisplayed() {
                maxRewardedAdapterListener.onRewardedAdDisplayed();
            }

            @Override
            public void onRewardedAdDisplayed(Bundle extraInfo) {
                maxRewardedAdapterListener.onRewardedAdDisplayed(extraInfo);
            }

            @Override
            public void onRewardedAdDisplayFailed(MaxAdapterError adapterError) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(adapterError);
            }

            @Override
            public void onRewardedAdDisplayFailed(MaxAdapterError adapterError, Bundle extraInfo) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(adapterError, extraInfo);
            }

            @Override
            public void onRewardedAdClicked() {
                maxRewardedAdapterListener.onRewardedAdClicked();
            }

            @Override
            public void onRewardedAdClicked(Bundle extraInfo) {
                maxRewardedAdapterListener.onRewardedAdClicked(extraInfo);
            }

            @Override
            public void onRewardedAdHidden() {
                maxRewardedAdapterListener.onRewardedAdHidden();
            }

            @Override
            public void onRewardedAdHidden(Bundle extraInfo) {
                maxRewardedAdapterListener.onRewardedAdHidden(extraInfo);
            }

            // Reward callbacks are forwarded as-is. The MaxReward object is not inspected or
            // changed here.
            @Override
            public void onUserRewarded(MaxReward maxReward) {
                maxRewardedAdapterListener.onUserRewarded(maxReward);
            }

            @Override
            public void onUserRewarded(MaxReward maxReward, Bundle extraInfo) {
                maxRewardedAdapterListener.onUserRewarded(maxReward, extraInfo);
            }

            private void trackEndTime(String cmd) {
                trackAdapterLoadTime(name, cmd, timeStart);
            }
        };
    }

    /**
     * Rewarded-interstitial wrapper: both load overloads report "RewardedInterstitialAdLoaded".
     * Every other callback, including onUserRewarded, is only forwarded.
     */
    public static MaxRewardedInterstitialAdapterListener createTrackingListener(final String name, final MaxRewardedInterstitialAdapterListener maxRewardedInterstitialAdapterListener) {
        final long timeStart = System.currentTimeMillis();
        return new MaxRewardedInterstitialAdapterListener() {
            @Override
            public void onRewardedInterstitialAdLoaded() {
                // As in the other wrappers, this runs before the forward, so the event goes out
                // even if the wrapped listener throws.
                trackEndTime("RewardedInterstitialAdLoaded");
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdLoaded();
            }

            @Override
            public void onRewardedInterstitialAdLoaded(Bundle extraInfo) {
                trackEndTime("RewardedInterstitialAdLoaded");
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdLoaded(extraInfo);
            }

            @Override
            public void onRewardedInterstitialAdLoadFailed(MaxAdapterError adapterError) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdLoadFailed(adapterError);
            }

            @Override
            public void onRewardedInterstitialAdDisplayed() {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdDisplayed();
            }

            @Override
            public void onRewardedInterstitialAdDisplayed(Bundle extraInfo) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdDisplayed(extraInfo);
            }

            @Override
            public void onRewardedInterstitialAdDisplayFailed(MaxAdapterError adapterError) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdDisplayFailed(adapterError);
            }

            @Override
            public void onRewardedInterstitialAdDisplayFailed(MaxAdapterError adapterError, Bundle extraInfo) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdDisplayFailed(adapterError, extraInfo);
            }

            @Override
            public void onRewardedInterstitialAdClicked() {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdClicked();
            }

            @Override
            public void onRewardedInterstitialAdClicked(Bundle extraInfo) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdClicked(extraInfo);
            }

            @Override
            public void onRewardedInterstitialAdHidden() {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdHidden();
            }

            @Override
            public void onRewardedInterstitialAdHidden(Bundle extraInfo) {
                maxRewardedInterstitialAdapterListener.onRewardedInterstitialAdHidden(extraInfo);
            }

            @Override
            public void onUserRewarded(MaxReward maxReward) {
                // Reward callbacks go to the wrapped listener unchanged, with no timing event.
                maxRewardedInterstitialAdapterListener.onUserRewarded(maxReward);
            }

            @Override
            public void onUserRewarded(MaxReward maxReward, Bundle extraInfo) {
                maxRewardedInterstitialAdapterListener.onUserRewarded(maxReward, extraInfo);
            }

            private void trackEndTime(String cmd) {
                trackAdapterLoadTime(name, cmd, timeStart);
            }
        };
    }

    /**
     * Elapsed time is the current wall-clock time minus the wrapper's creation time, in
     * milliseconds. For example, a start of 1000 and a load at 1350 give 350. The cast to int
     * holds values up to 2^31-1 ms, about 24.8 days; anything longer wraps around. name identifies
     * the adapter and cmd the callback that ended the timing.
     */
    private static void trackAdapterLoadTime(String name, String cmd, long timeStart) {
        SayKitEvents.track("sk_adapter_load", (int)(System.currentTimeMillis() - timeStart), 0, name, cmd);
    }

    /**
     * Returns false only when the constant for name appears in SayMaxManager.disableNetworksList.
     * For example, with the list holding vungle, "vungle" gives false and "admob" gives true. A
     * name that is not a DisableNetworks constant, including a different case such as "Vungle",
     * makes valueOf throw IllegalArgumentException, and a null name throws NullPointerException,
     * before the list is checked.
     */
    public static boolean isAdapterEnabled(String name) {
        DisableNetworks str = DisableNetworks.valueOf(name);
        // A null or empty list means nothing is disabled, so every valid name returns true.
        if(SayMaxManager.disableNetworksList != null && SayMaxManager.disableNetworksList.size() >0) {
            // Linear scan comparing enum identities with ==. The first match returns at once, so
            // duplicate entries in the list change nothing.
            for(DisableNetworks disableNetworks: SayMaxManager.disableNetworksList) {
                if(disableNetworks == str) {
                    return false;
                }
            }
        }
        // Reached when the list is null or empty, or when no entry matched.
        return true;
    }
}
