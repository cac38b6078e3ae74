/*
 * Relays the outcome of a SayPromo ad load to an AppLovin MAX interstitial adapter listener. The
 * mediation adapter translates each result into MAX's types before the listener is called.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapters.PelleVanMediationAdapter;

import pellevan.saypromo.SayPromoAdLoadCallback;
import pellevan.saypromo.SayPromoAdLoadError;

public final class InterstitialLoadCallback implements SayPromoAdLoadCallback {
    public final PelleVanMediationAdapter adapter;
    public final MaxInterstitialAdapterListener listener;

    public InterstitialLoadCallback(MaxInterstitialAdapterListener listener, PelleVanMediationAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public final void onError(SayPromoAdLoadError sayPromoAdLoadError) {
        // The SayPromo error is converted into a MaxAdapterError before the listener sees it, and
        // is never passed on raw.
        MaxAdapterError maxLoadError = this.adapter.toMaxAdapterError(sayPromoAdLoadError);
        this.listener.onInterstitialAdLoadFailed(maxLoadError);
    }

    @Override
    public final void onSuccess(String str) {
        // The success string becomes the extra-parameters Bundle that is reported with the loaded
        // event.
        Bundle maxExtraParameters = this.adapter.toExtraInfo(str);
        this.listener.onInterstitialAdLoaded(maxExtraParameters);
    }
}
