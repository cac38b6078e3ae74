package com.vallania.sdk.base.common;

import static com.vallania.sdk.base.common.RewardVideoAdControllerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

// A unit the ad network stand-in holds no ad for: the load ends in the SDK's own no-fill error.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardVideoAdControllerNoFillTest {
    @Test
    public void anAdRequestWithoutFillEndsInTheNoFillError() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
            until(VallaNiaAds::isSdkInitialized);
            RewardVideoAdController controller = new RewardVideoAdController("reward-unfilled");
            RewardedRecorder events = new RewardedRecorder();
            controller.adListener = events;

            controller.loadAd(null);

            until(() -> !events.isEmpty());
            assertEquals(List.of("error " + 20105), events);
            assertFalse(controller.isLoaded());
        }
    }
}
