/*
 * Forwards the full-screen callbacks of a rewarded ad to the owning AdMobRewardedLoader. Click,
 * show and dismiss each become an event emitted on the loader's eventSink, stamped with the host's
 * current duration. The ad references are cleared when the ad is dismissed or fails to show.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenAdListener extends FullScreenContentCallback {

    public final AdMobRewardedLoader ad;

    public FullScreenAdListener(AdMobRewardedLoader ad) {
        super();
        this.ad = ad;
    }

    @Override
    public final void onAdClicked() {
        // requireAdInfo receives the callback name; a null result means no event is emitted for
        // this callback.
        AdInfo info = ad.requireAdInfo("onClick");
        if (info != null) {
            ad.eventSink.tryEmit(new AdClickEvent(info.data, ad.host.getCurrentDuration().getValue_UwyO8pc()));
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // rewardedAd is cleared first, before any event is built.
        ad.rewardedAd = null;
        AdInfo info = ad.requireAdInfo("onDismissed");
        if (info != null) {
            ad.eventSink.tryEmit(new AdDismissEvent(info, ad.host.getCurrentDuration().getValue_UwyO8pc()));
        }
        // loadedAd is cleared only after the dismiss event has been emitted.
        ad.loadedAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // This path clears rewardedAd but leaves loadedAd as it is, and onShowFailed gets the raw
        // AdError.
        ad.rewardedAd = null;
        ad.onShowFailed(adError);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdInfo info = ad.requireAdInfo("onShow");
        if (info != null) {
            ad.eventSink.tryEmit(new AdShowEvent(info, ad.host.getCurrentDuration().getValue_UwyO8pc()));
        }
    }
}
