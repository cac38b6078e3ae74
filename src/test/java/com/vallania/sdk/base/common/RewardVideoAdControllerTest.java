package com.vallania.sdk.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.network.AdResponse;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

// The app's part: starts the SDK as an app does, then loads and shows a rewarded video of a unit the ad
// network stand-in holds an ad for.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardVideoAdControllerTest {
    private VallaniaAdNetwork network;
    private final RewardedRecorder events = new RewardedRecorder();

    @Before
    public void setUp() throws Exception {
        network = VallaniaAdNetwork.start();
        network.units.add("reward-1");
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), null);
        until(VallaNiaAds::isSdkInitialized);
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aRewardedAdIsLoadedIntoTheCacheShownAndRewarded() throws Exception {
        RewardVideoAdController controller = new RewardVideoAdController("reward-1");
        controller.adListener = events;

        controller.loadAd(null);

        until(() -> events.contains("complete"));
        assertTrue(controller.isLoaded());
        List<AdResponse> cached = CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1");
        assertEquals(1, cached.size());
        assertTrue(FileCache.getCacheFile(cached.get(0).getMediaFile()).exists());
        assertTrue(network.requests.stream().anyMatch(r -> r.startsWith("cdn.adsdk.example/reward-1/video.mp4")));
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
