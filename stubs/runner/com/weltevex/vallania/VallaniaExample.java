// Stand-in for an app that uses the vallania ad SDK (nothing in the game calls that SDK; this plays its caller):
// against the ad network stand-in, it initializes the SDK, loads a banner and shows it in its activity (the user
// follows the page's link, Android opens the store page and the app is left, the user closes the banner), loads a
// rewarded video and shows it (Android starts the SDK's ad screen and plays its video, its WebView engine loads the end
// card, the user closes it), and prints each callback the SDK's public listeners get, then the click hits the ad network recorded.
package com.weltevex.vallania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.vallania.sdk.R;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.SDKInitCallback;
import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.flow.model.ComponentError;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class VallaniaExample {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        try (VallaniaAdNetwork network = VallaniaAdNetwork.start()) {
            network.units.addAll(List.of("banner-home", "reward-level"));
            Application app = RuntimeEnvironment.getApplication();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            VallaNiaAds.initializeSdk(app, new SdkInitConfiguration$Builder().appKey("example-app").build(), new SDKInitCallback() {
                @Override
                public void onSuccess() {
                    print("SDK initialized, version " + VallaNiaAds.getSDKVersion());
                }

                @Override
                public void onError(ComponentError error) {
                    print("SDK init failed: " + error.getErrorCode() + " " + error.getMessage());
                }
            });
            until("SDK initialized");

            BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-home", true));
            banner.setAdListener(new BannerAdListener() {
                @Override
                public void onBannerAdReady(String placementId, BannerAd bannerAd) {
                    print("banner ready: " + placementId);
                }

                @Override
                public void onBannerAdFailed(String placementId, Error error) {
                    print("banner failed: " + placementId + " " + error);
                }

                @Override
                public void onBannerAdShow(String placementId) {
                    print("banner shown: " + placementId);
                }

                @Override
                public void onBannerAdShowFailed(String placementId, Error error) {
                    print("banner show failed: " + placementId + " " + error);
                }

                @Override
                public void onBannerAdClicked(String placementId) {
                    print("banner clicked: " + placementId);
                }

                @Override
                public void onBannerAdClosed(String placementId) {
                    print("banner closed: " + placementId);
                }

                @Override
                public void onBannerAdLeaveApp(DravivanIds ids) {
                    print("banner left the app: " + ids.getUnitId());
                }
            });
            banner.loadAd();
            until("banner ready");
            activity.setContentView(banner);
            until("banner shown");
            // the user taps the banner page's link (the WebView engine hands it to the page's client), Android opens
            // the store page the SDK resolves it to; then the user taps the banner's close button
            View bannerView = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            WebView page = (WebView) ((ViewGroup) bannerView.findViewById(R.id.banner_content)).getChildAt(0);
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
            link.find();
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
            Intent[] store = new Intent[1];
            until(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null);
            print("store page opened: " + store[0].getDataString());
            until("banner left the app");
            bannerView.findViewById(R.id.banner_close).performClick();
            banner.destroy();

            RewardedVideoAd.setAdListener("reward-level", new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String placementId) {
                    print("rewarded video loaded: " + placementId);
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
                    print("rewarded video failed: " + placementId + " " + error);
                }

                @Override
                public void onRewardedVideoAdShowed(String placementId) {
                    print("rewarded video shown: " + placementId);
                }

                @Override
                public void onRewardedVideoAdShowFailed(String placementId, Error error) {
                    print("rewarded video show failed: " + placementId + " " + error);
                }

                @Override
                public void onRewardedVideoAdClicked(String placementId) {
                    print("rewarded video clicked: " + placementId);
                }

                @Override
                public void onRewardedVideoAdCompleted(String placementId) {
                    print("rewarded video completed: " + placementId);
                }

                @Override
                public void onRewardedEndCardShow(DravivanIds ids) {
                    print("rewarded video end card shown: " + ids.getUnitId());
                }

                @Override
                public void onRewardedAdSkip(String placementId) {
                    print("rewarded video skipped: " + placementId);
                }

                @Override
                public void onRewardedVideoAdRewarded(DravivanIds ids, DravivanRewardInfo reward) {
                    print("rewarded: " + ids.getUnitId() + ", " + reward.rewardAmount + " " + reward.rewardName);
                }

                @Override
                public void onRewardedVideoAdClosed(String placementId) {
                    print("rewarded video closed: " + placementId);
                }
            });
            RewardedVideoAd.loadAd("reward-level");
            until("rewarded video loaded");
            print("rewarded video ready: " + RewardedVideoAd.isReady("reward-level"));
            RewardedVideoAd.showAd("reward-level");
            // Android starts the SDK's ad screen and plays its video to the end, its WebView engine loads the end card's
            // page; once the close button comes (after the unit's close delay) the user taps it, and the ad finishes the screen
            Intent screen = shadowOf(app).getNextStartedActivity();
            ActivityController<?> adScreen = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                    .asSubclass(Activity.class), screen).setup();
            until(() -> adScreen.get().findViewById(R.id.layout_video_container) != null);
            VideoView video = (VideoView) ((ViewGroup) adScreen.get().findViewById(R.id.layout_video_container)).getChildAt(0);
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            until(() -> adScreen.get().findViewById(R.id.layout_webview_container) != null);
            WebView endCard = (WebView) ((ViewGroup) adScreen.get().findViewById(R.id.layout_webview_container)).getChildAt(0);
            shadowOf(endCard).getWebViewClient().onPageFinished(endCard, endCard.getUrl());
            View close = adScreen.get().findViewById(R.id.ad_close);
            until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return close.getVisibility() == View.VISIBLE;
            });
            close.performClick();
            until(() -> adScreen.get().isFinishing());
            adScreen.pause().stop().destroy();
            until("rewarded video closed");
            RewardedVideoAd.destroy("reward-level");
            print("ad network click hits: " + network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/click/"))
                    .map(r -> r.substring(0, r.indexOf(' '))).toList());
        }
    }

    private void print(String event) {
        System.out.println(event);
        events.add(event);
    }

    private void until(String event) throws InterruptedException {
        until(() -> events.stream().anyMatch(e -> e.startsWith(event)));
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
