package com.dravivan.sdk.ad.video;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// A placement the ad network stand-in holds no ad for: the app hears the SDK's errors as the public Error.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedVideoAdNoFillTest {
    @Test
    public void aPlacementWithoutFillFailsAndCannotBeShown() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
            until(VallaNiaAds::isSdkInitialized);
            List<String> events = new CopyOnWriteArrayList<>();
            RewardedVideoAd.setAdListener("reward-unfilled", new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
                    events.add("load failed " + placementId + " " + error.code);
                }

                @Override
                public void onRewardedVideoAdShowFailed(String placementId, Error error) {
                    events.add("show failed " + placementId + " " + error.code);
                }
            });

            RewardedVideoAd.loadAd("reward-unfilled");
            until(() -> !events.isEmpty());
            RewardedVideoAd.showAd("reward-unfilled");

            assertEquals(List.of("load failed reward-unfilled 20105", "show failed reward-unfilled 30101"), events);
        }
    }
}
