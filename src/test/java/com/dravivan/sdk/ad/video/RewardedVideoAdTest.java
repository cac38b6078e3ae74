package com.dravivan.sdk.ad.video;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

// The app's part: starts the SDK, then loads rewarded videos of placements the ad network stand-in holds, in each
// of the public RewardedVideoAd's load forms. One test: the SDK's background work runs on past a test's end.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedVideoAdTest {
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
    };

    @Test
    public void eachLoadFormLoadsAPlacementWhichIsReadyUntilDestroyed() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            network.units.addAll(List.of("reward-1", "reward-2", "reward-3"));
            VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
            until(VallaNiaAds::isSdkInitialized);
            for (String placement : List.of("reward-1", "reward-2", "reward-3")) {
                RewardedVideoAd.setAdListener(placement, listener);
            }
            assertFalse(RewardedVideoAd.isReady("reward-1"));

            RewardedVideoAd.loadAd("reward-1");
            RewardedVideoAd.loadAd("reward-2", new HashMap<>(Map.of("placement_name", "shop")));
            RewardedVideoAd.loadAd("reward-3", VallaNiaAds.getBiddingToken("reward-3", 1000L));

            until(() -> events.size() == 3);
            assertEquals(List.of("loaded reward-1", "loaded reward-2", "loaded reward-3"), events.stream().sorted().toList());
            assertTrue(request(network, "/ad", "reward-2").contains("\"placement_name\":\"shop\""));
            assertTrue(request(network, "/bidding", "reward-3").contains("\"bid_token\":\"app-1"));
            assertTrue(RewardedVideoAd.isReady("reward-1"));
            RewardedVideoAd.destroy("reward-1");
            assertFalse(RewardedVideoAd.isReady("reward-1"));
        }
    }

    private static String request(VallaniaAdNetwork network, String path, String unit) {
        return network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + path + " ")
                && r.contains("\"unit_id\":\"" + unit + "\"")).findFirst().get();
    }
}
