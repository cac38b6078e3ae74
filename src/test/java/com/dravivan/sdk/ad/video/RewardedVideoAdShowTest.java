package com.dravivan.sdk.ad.video;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.CampaignDaoHolder;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.AdActivity;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK, loads a rewarded video of a placement the ad network stand-in holds an ad for
// through the public RewardedVideoAd, shows it under template 1207 (the ad's card) and closes it, rewarded with its unit's reward; Android's part: starts the activity the SDK asks for,
// its WebView engine loads the end card's page.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedVideoAdShowTest {
    @Test
    public void aLoadedVideoIsCachedThenShownWithItsTemplateCardAndEndCardGivenItsUnitsRewardAndClosed() throws Exception {
        try (VallaniaAdNetwork network = AdPages.startSdk()) {
            network.units.add("reward-1");
            network.templates.put("reward-1", 1207);
            int rank = VallaniaAdNetwork.rank("reward-1");
            List<String> events = new CopyOnWriteArrayList<>();
            RewardedVideoAd.setAdListener("reward-1", new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String placementId) {
                    events.add("loaded " + placementId);
                }

                @Override
                public void onRewardedVideoAdShowed(String placementId) {
                    events.add("shown");
                }

                @Override
                public void onRewardedEndCardShow(DravivanIds ids) {
                    events.add("end card");
                }

                @Override
                public void onRewardedVideoAdRewarded(DravivanIds ids, DravivanRewardInfo reward) {
                    events.add("rewarded " + reward.rewardAmount + " " + reward.rewardName);
                }

                @Override
                public void onRewardedVideoAdClosed(String placementId) {
                    events.add("closed");
                }
            });

            RewardedVideoAd.loadAd("reward-1");
            until(() -> events.contains("loaded reward-1"));
            List<AdResponse> cached = CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1");
            assertEquals(1, cached.size());
            assertTrue(FileCache.getCacheFile(cached.get(0).getMediaFile()).exists());
            assertTrue(network.requests.stream().anyMatch(r -> r.startsWith(VallaniaAdNetwork.CDN_HOST + "/reward-1/video.mp4")));

            RewardedVideoAd.showAd("reward-1");
            ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            until(() -> screen.get().rootLayout.findViewById(R.id.layout_webview_container) != null);
            View root = screen.get().rootLayout;
            WebView endCard = (WebView) ((ViewGroup) root.findViewById(R.id.layout_webview_container)).getChildAt(0);
            assertTrue(shadowOf(endCard).getLastLoadDataWithBaseURL().data.contains("<h1>Ad of reward-1</h1>"));
            assertEquals("Ad of reward-1", text(root, R.id.app_title));
            assertEquals("An app of reward-1", text(root, R.id.app_des));
            assertEquals(String.valueOf(4 + rank / 10.0), text(root, R.id.tvAppRating));
            assertEquals(rank * 1000 + "+", text(root, R.id.tvDownloadCount));
            assertEquals(rank * 100 + "+", text(root, R.id.tvUserReviews));
            View close = root.findViewById(R.id.ad_close);
            assertEquals(View.GONE, close.getVisibility());

            shadowOf(endCard).getWebViewClient().onPageFinished(endCard, endCard.getUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            until(() -> screen.get().isFinishing());
            screen.pause().stop().destroy();

            until(() -> events.contains("closed"));
            assertEquals(List.of("loaded reward-1", "shown", "end card", "rewarded " + rank * 10 + " Coins of reward-1", "closed"), events);
            assertTrue(CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1").isEmpty());
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
