/*
 * Holds one loaded AppLovin MAX native ad: its data, the native view, the native loader and the
 * NativeAdConfig callbacks, all fixed at construction.
 */
package pellevan.saykit.core;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class MaxInPlayAd implements AdResultBase {

    public final MaxAdData ad;
    public final MaxNativeAdView adView;
    public final NativeAdConfig callbacks;
    public final MaxNativeAdLoader nativeLoader;
    /**
     * Points to the same MaxAdData as ad, and getData returns that object.
     */
    public final MaxAdData inPlayAd;

    public MaxInPlayAd(MaxAdData ad, MaxNativeAdView view, NativeAdConfig callbacks, MaxNativeAdLoader loader) {
        this.ad = ad;
        this.callbacks = callbacks;
        this.nativeLoader = loader;
        this.inPlayAd = ad;
        this.adView = view;
    }

    @Override
    public MaxAdData getData() {
        return this.ad;
    }

    @Override
    public String toString() {
        return "MaxInPlay(ad=" + AdData.describe(this.ad) + ")";
    }
}
