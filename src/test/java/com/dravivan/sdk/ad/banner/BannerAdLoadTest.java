package com.dravivan.sdk.ad.banner;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// BannerAd's loads by bid, with the app's local extra, and of a unit the ad network stand-in holds no ad for.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerAdLoadTest {
    @Test
    public void aBidLoadsTheAdItWonWithTheAppsLocalExtraAndAnUnfilledUnitFails() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            network.units.add("banner-1");
            VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
            until(VallaNiaAds::isSdkInitialized);
            List<String> events = new CopyOnWriteArrayList<>();
            BannerAdListener listener = new BannerAdListener() {
                @Override
                public void onBannerAdReady(String placementId, BannerAd bannerAd) {
                    events.add("ready " + placementId);
                }

                @Override
                public void onBannerAdFailed(String placementId, Error error) {
                    events.add("failed " + placementId + " " + error.code);
                }
            };
            BannerAd bid = new BannerAd(RuntimeEnvironment.getApplication(), new BannerAdOptions("banner-1", false));
            bid.setAdListener(listener);
            bid.setLocalExtra(new HashMap<>(Map.of("placement_name", "home")));
            BannerAd unfilled = new BannerAd(RuntimeEnvironment.getApplication(), new BannerAdOptions("banner-unfilled", true));
            unfilled.setAdListener(listener);

            bid.loadAd(VallaNiaAds.getBiddingToken("banner-1", 1000L));
            unfilled.loadAd();

            until(() -> events.size() == 2);
            assertEquals(List.of("failed banner-unfilled 20105", "ready banner-1"), events.stream().sorted().toList());
            String request = network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/bidding ")).findFirst().get();
            assertTrue(request, request.contains("\"placement_name\":\"home\""));
        }
    }
}
