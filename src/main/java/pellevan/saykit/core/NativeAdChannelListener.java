/*
 * Forwards AppLovin MAX native-ad callbacks into a coroutine producer. Each handled callback
 * builds an event tagged with the ad unit id from the NativeAdConfig and passes it, with the
 * producer, to InPlayJobs.trySend. Clicks become ClickEvent, load failures become
 * AdEvent.LoadError, and loads become AdLoadedEvent carrying the rendered view.
 */
package pellevan.saykit.core;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import kotlinx.coroutines.channels.ProducerScope;

public final class NativeAdChannelListener extends MaxNativeAdListener {
    public final NativeAdConfig adRequest;
    public final ProducerScope producer;

    public NativeAdChannelListener(NativeAdConfig nativeAdConfig, ProducerScope producerScope) {
        this.adRequest = nativeAdConfig;
        this.producer = producerScope;
    }

    @Override
    public final void onNativeAdClicked(MaxAd maxAd) {
        String str = this.adRequest.adUnitId;
        InPlayJobs.trySend(this.producer, new ClickEvent(new MaxAdData(maxAd, new AdPlacement(str))));
    }

    @Override
    public final void onNativeAdLoadFailed(String str, MaxError maxError) {
        String str2 = this.adRequest.adUnitId;
        InPlayJobs.trySend(this.producer, new AdEvent.LoadError(new AdLoadError(maxError, str2)));
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
        String str = this.adRequest.adUnitId;
        MaxAdData adRevenueEvent = new MaxAdData(maxAd, new AdPlacement(str));
        NativeAdConfig nativeAdConfig2 = this.adRequest;
        MaxNativeAd nativeAd = maxAd.getNativeAd();
        // The aspect ratio is written into the shared config before the loaded event is sent. It
        // is null when the ad has no native ad object.
        nativeAdConfig2.mediaAspectRatio = nativeAd != null ? Float.valueOf(nativeAd.getMediaContentAspectRatio()) : null;
        InPlayJobs.trySend(this.producer, new AdLoadedEvent(adRevenueEvent, maxNativeAdView));
    }
}
