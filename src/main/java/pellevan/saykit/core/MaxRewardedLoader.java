/*
 * Loads and shows AppLovin MAX rewarded ads. createAd must be called before anything else; until
 * then every setter silently does nothing, isReady is false, and loadAd and show do nothing.
 * Revenue and expiration listeners wrap the given Kotlin function callbacks.
 */
package pellevan.saykit.core;

// Written after MaxInterstitialLoader (SessionCreator creates it for AdFormat3.Rewarded): the same loader on MaxRewardedAd.

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MaxRewardedLoader extends AdLoaderBaseB {
    public MaxRewardedAd rewardedAd;
    public boolean adCreated;

    public MaxRewardedLoader(String id, AdEnvironment config) {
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
        return "MaxRewardedLoader";
    }

    @Override
    public final void setLocalExtraParameter(String key, Object value) {
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.setLocalExtraParameter(key, value);
        }
    }

    @Override
    public final void setExtraParameter(String key, String value) {
        MaxRewardedAd ad = rewardedAd;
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
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            // Silently dropped when no ad exists yet; call createAd first.
            ad.setRevenueListener(maxAd -> notifyRevenue(callback, maxAd));
        }
    }

    @Override
    public final void createAd(String key) {
        // Later calls return early, so the key from the first call stays in use.
        if (adCreated) {
            return;
        }
        // Obtained through the static getInstance factory with the key as the ad unit ID, not
        // through a constructor.
        MaxRewardedAd ad = MaxRewardedAd.getInstance(key, environment.getContext());
        ad.setListener(this);
        rewardedAd = ad;
        adCreated = true;
    }

    @Override
    public final boolean isReady() {
        // False before createAd, and also while AppLovin has no loaded ad.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public final void loadAd() {
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.loadAd();
        }
    }

    @Override
    public final void setExpirationListener(Function2 callback) {
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.setExpirationListener(
                    (expiredAd, newAd) -> notifyExpiration(callback, expiredAd, newAd));
        }
    }

    @Override
    public final void show(Activity activity, String customData) {
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            // The first argument is null, and customData is forwarded as given.
            ad.showAd(null, customData, activity);
        }
    }
}
