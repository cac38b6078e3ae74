package pellevan.saykit.core;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

// Base of the MAX fullscreen loaders: MAX calls it as the ad's listener; it keeps the unit's load state
// (the loaded ad, the last load error) and hands each call on to the engine's event listener.
public abstract class AdLoaderBaseB implements AdEventSource, MaxRewardedAdListener {

    public interface EventListener {
        void onLoaded(AdEventSource source, MaxAd ad);

        void onLoadFailed(AdEventSource source, String adUnitId, int code, String message);

        void onDisplayed(AdEventSource source, MaxAd ad);

        void onDisplayFailed(AdEventSource source, MaxAd ad, int code, String message);

        void onClicked(AdEventSource source, MaxAd ad);

        void onHidden(AdEventSource source, MaxAd ad);

        void onRewarded(AdEventSource source, MaxAd ad);
    }

    public final String adUnitId;
    public final AdEnvironment environment;
    public MaxAd loadedAd;
    public MaxError lastError;
    public EventListener eventListener;

    protected AdLoaderBaseB(String adUnitId, AdEnvironment environment) {
        this.adUnitId = adUnitId;
        this.environment = environment;
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        loadedAd = ad;
        lastError = null;
        if (eventListener != null) eventListener.onLoaded(this, ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        loadedAd = null;
        lastError = error;
        if (eventListener != null) eventListener.onLoadFailed(this, adUnitId, error.getCode(), error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (eventListener != null) eventListener.onDisplayed(this, ad);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        loadedAd = null;
        if (eventListener != null) eventListener.onDisplayFailed(this, ad, error.getCode(), error.getMessage());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (eventListener != null) eventListener.onClicked(this, ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        loadedAd = null;
        if (eventListener != null) eventListener.onHidden(this, ad);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (eventListener != null) eventListener.onRewarded(this, ad);
    }
}
