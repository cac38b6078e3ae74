package com.dravivan.sdk.ad.video;

import static com.vallania.sdk.base.common.RewardVideoAdControllerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK, then loads and shows rewarded videos of placements the ad network stand-in
// holds (or not), as an app calls the public RewardedVideoAd.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedVideoAdTest {
    private VallaniaAdNetwork network;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            events.add("loaded " + placementId);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
            events.add("load failed " + placementId + " " + error.code);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            events.add("show failed " + placementId + " " + error.code);
        }
    };

    @Before
    public void setUp() throws Exception {
        network = VallaniaAdNetwork.start();
        network.units.addAll(List.of("reward-1", "reward-2", "reward-3", "reward-4"));
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
        until(VallaNiaAds::isSdkInitialized);
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aLoadedPlacementIsReadyUntilItIsDestroyed() throws Exception {
        RewardedVideoAd.setAdListener("reward-1", listener);
        assertFalse(RewardedVideoAd.isReady("reward-1"));

        RewardedVideoAd.loadAd("reward-1");

        until(() -> !events.isEmpty());
        assertEquals(List.of("loaded reward-1"), events);
        assertTrue(RewardedVideoAd.isReady("reward-1"));
        RewardedVideoAd.destroy("reward-1");
        assertFalse(RewardedVideoAd.isReady("reward-1"));
    }

    @Test
    public void theAppsLocalExtraGoesWithTheAdRequest() throws Exception {
        RewardedVideoAd.setAdListener("reward-2", listener);

        RewardedVideoAd.loadAd("reward-2", new HashMap<>(Map.of("placement_name", "shop")));

        until(() -> !events.isEmpty());
        assertEquals(List.of("loaded reward-2"), events);
        assertTrue(request("/ad").contains("\"placement_name\":\"shop\""));
    }

    @Test
    public void aBidLoadsTheAdItWon() throws Exception {
        RewardedVideoAd.setAdListener("reward-3", listener);

        RewardedVideoAd.loadAd("reward-3", VallaNiaAds.getBiddingToken("reward-3", 1000L));

        until(() -> !events.isEmpty());
        assertEquals(List.of("loaded reward-3"), events);
        assertTrue(request("/bidding").contains("\"unit_id\":\"reward-3\""));
    }

    @Test
    public void aBidWithTheAppsLocalExtraLoadsTheAdItWon() throws Exception {
        RewardedVideoAd.setAdListener("reward-4", listener);

        RewardedVideoAd.loadAd("reward-4", VallaNiaAds.getBiddingToken("reward-4", 1000L), new HashMap<>(Map.of("placement_name", "level")));

        until(() -> !events.isEmpty());
        assertEquals(List.of("loaded reward-4"), events);
        assertTrue(request("/bidding").contains("\"placement_name\":\"level\""));
    }

    @Test
    public void aPlacementWithoutFillFailsAndCannotBeShown() throws Exception {
        RewardedVideoAd.setAdListener("reward-unfilled", listener);

        RewardedVideoAd.loadAd("reward-unfilled");
        until(() -> !events.isEmpty());
        RewardedVideoAd.showAd("reward-unfilled");

        assertEquals(List.of("load failed reward-unfilled 20105", "show failed reward-unfilled 30101"), events);
    }

    private String request(String path) {
        return network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + path + " ")).findFirst().get();
    }
}
