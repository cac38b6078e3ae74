package com.dravivan.sdk.ad.video;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.R;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.CampaignDaoHolder;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.setting.AppSettingManager;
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
// through the public RewardedVideoAd and shows it: its video under the ad's template, then its end card under template 1207
// (the ad's card), closed, rewarded with its unit's reward; Android's part: starts the activity the SDK asks for, its
// video view plays the cached video to its end (or fails), its WebView engine loads the end card's page.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedVideoAdShowTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aLoadedVideoIsCachedThenPlayedToItsEndThenItsEndCardShownWithItsTemplateCardGivenItsUnitsRewardAndClosed() throws Exception {
        try (VallaniaAdNetwork network = AdPages.startSdk()) {
            network.units.add("reward-1");
            network.templates.put("reward-1", 1207);
            int rank = VallaniaAdNetwork.rank("reward-1");
            ActivityController<AdActivity> screen = show("reward-1", () -> {
                List<AdResponse> cached = CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1");
                assertEquals(1, cached.size());
                assertTrue(FileCache.getCacheFile(cached.get(0).getMediaFile()).exists());
                assertTrue(network.requests.stream().anyMatch(r -> r.startsWith(VallaniaAdNetwork.CDN_HOST + "/reward-1/video.mp4")));
            });
            VideoView video = video(screen);
            assertEquals(Uri.fromFile(FileCache.getCacheFile("https://" + VallaniaAdNetwork.CDN_HOST + "/reward-1/video.mp4")).toString(),
                    shadowOf(video).getVideoURIString());
            assertEquals("Ad of reward-1", text(screen.get().rootLayout, R.id.app_title));
            shadowOf(video).getOnCompletionListener().onCompletion(null);

            until(() -> screen.get().rootLayout.findViewById(R.id.layout_webview_container) != null);
            View root = screen.get().rootLayout;
            WebView endCard = (WebView) ((ViewGroup) root.findViewById(R.id.layout_webview_container)).getChildAt(0);
            assertTrue(shadowOf(endCard).getLastLoadDataWithBaseURL().data.contains("<h1>Ad of reward-1</h1>"));
            assertEquals("Ad of reward-1", text(root, R.id.app_title));
            assertEquals("An app of reward-1", text(root, R.id.app_des));
            assertEquals(String.valueOf(4 + rank / 10.0), text(root, R.id.tvAppRating));
            assertEquals(rank * 1000 + "+", text(root, R.id.tvDownloadCount));
            assertEquals(rank * 100 + "+", text(root, R.id.tvUserReviews));
            closeEndCard(screen);
            assertEquals(List.of("loaded reward-1", "shown", "completed", "end card", "rewarded " + rank * 10 + " Coins of reward-1", "closed"), events);
            assertTrue(CampaignDaoHolder.instance.getDao().queryValidCampaigns(10, "reward-1").isEmpty());

            // the skip button comes after the unit's nav_button_delay; a skip goes on to the end card, and is rewarded as
            // the unit's video_skip_result says (reward-3, rank 5: 3 s, rewarded; reward-2, rank 4: 2 s, not rewarded)
            for (String unit : List.of("reward-3", "reward-2")) {
                network.units.add(unit);
                int unitRank = VallaniaAdNetwork.rank(unit);
                ActivityController<AdActivity> skipped = show(unit, () -> {
                });
                View skip = skipped.get().rootLayout.findViewById(R.id.ad_skip);
                long delay = (1 + unitRank % 3) * 1000L;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
                assertEquals(View.GONE, skip.getVisibility());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertEquals(View.VISIBLE, skip.getVisibility());
                skip.performClick();
                closeEndCard(skipped);
                assertEquals(unitRank % 2 == 1
                        ? List.of("loaded " + unit, "shown", "skipped", "end card", "rewarded " + unitRank * 10 + " Coins of " + unit, "closed")
                        : List.of("loaded " + unit, "shown", "skipped", "end card", "closed"), events);
            }

            // a video that fails: under the unit's video_error_rule 0 (reward-4, rank 6) the show goes on to the end
            // card; under another (reward-5, rank 7) it ends as a failed show
            network.units.addAll(List.of("reward-4", "reward-5"));
            network.templates.put("reward-4", 1202);
            ActivityController<AdActivity> failed = show("reward-4", () -> {
            });
            // template 1202's card is anchored at the bottom: the video sits above it
            View card = failed.get().rootLayout.findViewById(R.id.cta_card);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(card.getHeight() > 0);
            assertEquals(card.getHeight(), ((ViewGroup.MarginLayoutParams) video(failed).getLayoutParams()).bottomMargin);
            shadowOf(video(failed)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            closeEndCard(failed);
            assertEquals(List.of("loaded reward-4", "shown", "end card", "rewarded 60 Coins of reward-4", "closed"), events);
            ActivityController<AdActivity> ended = show("reward-5", () -> {
            });
            shadowOf(video(ended)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            until(() -> ended.get().isFinishing());
            ended.pause().stop().destroy();
            until(() -> events.contains("closed"));
            assertEquals(List.of("loaded reward-5", "shown", "show failed", "closed"), events);
        }
    }

    /** Loads [unit]'s ad ([loaded] checks what the load left), shows it: Android starts the ad screen, which plays the video. */
    private ActivityController<AdActivity> show(String unit, Runnable loaded) throws Exception {
        events.clear();
        RewardedVideoAd.setAdListener(unit, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String placementId) {
                events.add("loaded " + placementId);
            }

            @Override
            public void onRewardedVideoAdShowed(String placementId) {
                events.add("shown");
            }

            @Override
            public void onRewardedVideoAdShowFailed(String placementId, Error error) {
                events.add("show failed");
            }

            @Override
            public void onRewardedVideoAdCompleted(String placementId) {
                events.add("completed");
            }

            @Override
            public void onRewardedAdSkip(String placementId) {
                events.add("skipped");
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
        RewardedVideoAd.loadAd(unit);
        // the unit's settings, which the load fetches, are in before the ad is shown, as on a device
        until(() -> events.contains("loaded " + unit) && AppSettingManager.instance.adUnitSettings.containsKey(unit));
        loaded.run();
        RewardedVideoAd.showAd(unit);
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        until(() -> screen.get().rootLayout.findViewById(R.id.layout_video_container) != null);
        return screen;
    }

    private static VideoView video(ActivityController<AdActivity> screen) {
        return (VideoView) ((ViewGroup) screen.get().rootLayout.findViewById(R.id.layout_video_container)).getChildAt(0);
    }

    /** The end card's page loads, its close button comes after the unit's close delay, the user taps it: the screen closes. */
    private void closeEndCard(ActivityController<AdActivity> screen) throws Exception {
        until(() -> screen.get().rootLayout.findViewById(R.id.layout_webview_container) != null);
        View root = screen.get().rootLayout;
        WebView endCard = (WebView) ((ViewGroup) root.findViewById(R.id.layout_webview_container)).getChildAt(0);
        View close = root.findViewById(R.id.ad_close);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(endCard).getWebViewClient().onPageFinished(endCard, endCard.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        until(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        until(() -> events.contains("closed"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
