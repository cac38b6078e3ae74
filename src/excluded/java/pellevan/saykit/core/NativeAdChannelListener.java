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
        NativeAdConfig nativeAdConfig = this.adRequest;
        AdUnitInfo adUnitInfo = nativeAdConfig.adUnitInfo;
        PriceRule createPurchase = adUnitInfo != null ? PurchaseFactory.createPurchase(adUnitInfo, nativeAdConfig.placement) : null;
        String str = this.adRequest.adUnitId;
        this.producer.trySend_JP2dKIU(new AdClickedEvent(new AdRevenueEvent(maxAd, createPurchase, str)));
    }

    @Override
    public final void onNativeAdLoadFailed(String str, MaxError maxError) {
        String str2 = this.adRequest.adUnitId;
        this.producer.trySend_JP2dKIU(new AdLoadFailedEvent(new AdLoadError(maxError, str2)));
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
        NativeAdConfig nativeAdConfig = this.adRequest;
        AdUnitInfo adUnitInfo = nativeAdConfig.adUnitInfo;
        PriceRule createPurchase = adUnitInfo != null ? PurchaseFactory.createPurchase(adUnitInfo, nativeAdConfig.placement) : null;
        String str = this.adRequest.adUnitId;
        AdRevenueEvent adRevenueEvent = new AdRevenueEvent(maxAd, createPurchase, str);
        CustomAdData customAdData = new CustomAdData(maxAd, adRevenueEvent);
        ((AdCacheImpl) this.adRequest.components.getCache()).add(adRevenueEvent);
        NativeAdConfig nativeAdConfig2 = this.adRequest;
        MaxNativeAd nativeAd = maxAd.getNativeAd();
        nativeAdConfig2.mediaAspectRatio = nativeAd != null ? Float.valueOf(nativeAd.getMediaContentAspectRatio()) : null;
        this.producer.trySend_JP2dKIU(new AdLoadedEvent(customAdData));
    }
}
