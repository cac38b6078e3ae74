/*
 * Loads and shows AppLovin MAX interstitial ads for the shared loader base. createAd must run
 * first: it builds the MaxInterstitialAd once and registers this loader as its listener. Until
 * then, every other method does nothing or reports not ready. The revenue and expiration setters
 * wrap the given Kotlin functions in AppLovin listeners.
 */
package pellevan.saykit.core;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MaxInterstitialLoader extends AdLoaderBaseB {
    public MaxInterstitialAd interstitialAd;
    /**
     * Set once by createAd and never cleared. Later createAd calls, even with a different key,
     * keep the first ad.
     */
    public boolean adCreated;

    public MaxInterstitialLoader(String id, AdEnvironment config) {
        super(id, config);
    }

    public static final void notifyRevenue(Function1 callback, MaxAd ad) {
        callback.invoke(ad);
    }

    public static final void notifyExpiration(Function2 callback, MaxAd expiredAd, MaxAd newAd) {
        callback.invoke(expiredAd, newAd);
    }

    @Override
    public final String getLoaderName() {
        return "MaxInterstitialLoader";
    }

    @Override
    public final void setLocalExtraParameter(String key, Object value) {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setLocalExtraParameter(key, value);
        }
    }

    @Override
    public final void setExtraParameter(String key, String value) {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setExtraParameter(key, value);
        }
    }

    @Override
    public final boolean isCreated() {
        return adCreated;
    }

    @Override
    public final void setRevenueListener(Function1 callback) {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            // A callback passed before createAd is dropped rather than remembered, so register it
            // after creating the ad.
            ad.setRevenueListener(maxAd -> notifyRevenue(callback, maxAd));
        }
    }

    @Override
    public final void createAd(String key) {
        if (adCreated) {
            return;
        }
        MaxInterstitialAd ad = new MaxInterstitialAd(key, environment.getContext());
        // Load and show events arrive at the base class's AppLovin listener methods.
        ad.setListener(this);
        interstitialAd = ad;
        adCreated = true;
    }

    @Override
    public final boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public final void loadAd() {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.loadAd();
        }
    }

    @Override
    public final void setExpirationListener(Function2 callback) {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setExpirationListener(
                    (expiredAd, newAd) -> notifyExpiration(callback, expiredAd, newAd));
        }
    }

    @Override
    public final void show(Activity activity, String customData) {
        MaxInterstitialAd ad = interstitialAd;
        if (ad != null) {
            // The first argument is passed as null, and customData is forwarded unchanged.
            ad.showAd(null, customData, activity);
        }
    }
}
