package com.dravivan.sdk.ad.banner;

import static com.vallania.sdk.base.common.RewardVideoAdControllerTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK, then loads a banner of a unit the ad network stand-in holds and shows it in its
// activity, as an app calls the public BannerAd. One test: the SDK's background work runs on past a test's end.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerAdTest {
    @Test
    public void aBannerIsShownClickedAndClosedByItsCloseButtonAndItsNextAdGoesWithDestroy() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            network.units.add("banner-1");
            VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
            until(VallaNiaAds::isSdkInitialized);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> events = new CopyOnWriteArrayList<>();
            BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-1", true));
            banner.setAdListener(new BannerAdListener() {
                @Override
                public void onBannerAdReady(String placementId, BannerAd bannerAd) {
                    events.add("ready " + placementId);
                }

                @Override
                public void onBannerAdShow(String placementId) {
                    events.add("show");
                }

                @Override
                public void onBannerAdClicked(String placementId) {
                    events.add("clicked");
                }

                @Override
                public void onBannerAdClosed(String placementId) {
                    events.add("closed");
                }
            });

            banner.loadAd();
            until(() -> events.contains("ready banner-1"));
            activity.setContentView(banner);
            until(() -> events.contains("show"));
            ViewGroup adView = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            adView.performClick();
            View close = adView.findViewById(R.id.banner_close);
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();

            assertEquals(List.of("ready banner-1", "show", "clicked", "closed"), events);
            assertEquals(0, banner.getChildCount());
            banner.loadAd();
            until(() -> events.size() > 4 && banner.getChildCount() == 1);
            banner.destroy();
            until(() -> banner.getChildCount() == 0);
        }
    }
}
