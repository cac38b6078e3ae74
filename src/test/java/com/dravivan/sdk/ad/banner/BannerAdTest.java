package com.dravivan.sdk.ad.banner;

import static com.vallania.sdk.base.common.RewardVideoAdControllerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.R;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK, then loads banners of units the ad network stand-in holds (or not) and shows
// them in its activity, as an app calls the public BannerAd.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerAdTest {
    private VallaniaAdNetwork network;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final BannerAdListener listener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, BannerAd bannerAd) {
            events.add("ready " + placementId);
        }

        @Override
        public void onBannerAdFailed(String placementId, Error error) {
            events.add("failed " + placementId + " " + error.code);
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
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        network = VallaniaAdNetwork.start();
        network.units.add("banner-1");
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
        until(VallaNiaAds::isSdkInitialized);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aBannerIsLoadedShownClickedAndClosedByItsCloseButton() throws Exception {
        BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-1", true));
        banner.setAdListener(listener);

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
    }

    @Test
    public void aBidLoadsTheAdItWonWithTheAppsLocalExtra() throws Exception {
        BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-1", false));
        banner.setAdListener(listener);
        banner.setLocalExtra(new HashMap<>(Map.of("placement_name", "home")));

        banner.loadAd(VallaNiaAds.getBiddingToken("banner-1", 1000L));

        until(() -> !events.isEmpty());
        assertEquals(List.of("ready banner-1"), events);
        String request = network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/bidding ")).findFirst().get();
        assertTrue(request, request.contains("\"placement_name\":\"home\""));
    }

    @Test
    public void aUnitWithoutFillFailsWithTheSdksError() throws Exception {
        BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-unfilled", true));
        banner.setAdListener(listener);

        banner.loadAd();

        until(() -> !events.isEmpty());
        assertEquals(List.of("failed banner-unfilled 20105"), events);
    }

    @Test
    public void destroyTakesTheBannersAdAway() throws Exception {
        BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-1", true));
        banner.setAdListener(listener);
        banner.loadAd();
        until(() -> events.contains("ready banner-1"));

        banner.destroy();

        until(() -> banner.getChildCount() == 0);
    }
}
