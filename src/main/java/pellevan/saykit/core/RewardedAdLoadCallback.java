/*
 * Relays the result of a promo rewarded ad load to the mediation adapter's listener, converting
 * errors and ad ids into the forms that listener takes.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapters.PelleVanMediationAdapter;

import pellevan.saypromo.SayPromoAdLoadCallback;
import pellevan.saypromo.SayPromoAdLoadError;

/**
 * Each instance serves one load: it reports failure or success to the listener it was built with.
 */
public final class RewardedAdLoadCallback implements SayPromoAdLoadCallback {
    public final PelleVanMediationAdapter adapter;
    public final MaxRewardedAdapterListener listener;

    public RewardedAdLoadCallback(MaxRewardedAdapterListener maxAdapterListener, PelleVanMediationAdapter pelleVanMediationAdapter) {
        this.listener = maxAdapterListener;
        this.adapter = pelleVanMediationAdapter;
    }

    @Override // pellevan.saypromo.SayPromoAdLoadCallback
    public final void onError(SayPromoAdLoadError error) {
        // The adapter turns the promo error into a mediation adapter error before it is reported.
        this.listener.onRewardedAdLoadFailed(this.adapter.toMaxAdapterError(error));
    }

    @Override // pellevan.saypromo.SayPromoAdLoadCallback
    public final void onSuccess(String id) {
        // The loaded ad id goes into the extra-info Bundle passed along with the loaded event.
        Bundle a = this.adapter.toExtraInfo(id);
        this.listener.onRewardedAdLoaded(a);
    }
}
