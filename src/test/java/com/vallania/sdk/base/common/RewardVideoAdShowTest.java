package com.vallania.sdk.base.common;

import static com.vallania.sdk.base.common.RewardVideoAdControllerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.flow.components.AdActivity;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

// The app's part: starts the SDK, loads a rewarded video of a unit the ad network stand-in holds an ad for, shows
// it and closes it; Android's part: starts the activity the SDK asks for, its WebView engine loads the page.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardVideoAdShowTest {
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
    public void aLoadedRewardedAdIsShownWithItsTemplateAndEndCardThenRewardedAndClosed() throws Exception {
        RewardVideoAdController controller = new RewardVideoAdController("reward-1");
        controller.adListener = events;
        controller.loadAd(null);
        until(() -> events.contains("complete"));

        controller.showAd();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        until(() -> screen.get().rootLayout.findViewById(R.id.layout_webview_container) != null);
        View root = screen.get().rootLayout;
        WebView endCard = (WebView) ((ViewGroup) root.findViewById(R.id.layout_webview_container)).getChildAt(0);
        assertTrue(shadowOf(endCard).getLastLoadDataWithBaseURL().data.contains("<h1>Ad of reward-1</h1>"));
        assertEquals("Ad of reward-1", ((TextView) root.findViewById(R.id.title)).getText().toString());
        View close = root.findViewById(R.id.ad_close);
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(endCard).getWebViewClient().onPageFinished(endCard, endCard.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        until(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();

        until(() -> events.contains("close"));
        assertEquals(List.of("complete", "show", "end card", "reward Reward", "close"), events);
        assertTrue(CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1").isEmpty());
    }
}
