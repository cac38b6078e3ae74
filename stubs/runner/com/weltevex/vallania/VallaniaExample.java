// Stand-in for an app that uses the vallania ad SDK (nothing in the game calls that SDK; this plays its caller):
// against the ad network stand-in, it initializes the SDK, loads a banner and shows it in its activity (the user
// taps it and closes it), loads a rewarded video and shows it (Android starts the SDK's ad screen, the user
// watches it to the end), and prints each callback the SDK's public listeners get.
package com.weltevex.vallania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.vallania.sdk.R;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
            });
            banner.loadAd();
            until("banner ready");
            activity.setContentView(banner);
            until("banner shown");
            // the user taps the banner, then its close button
            View bannerView = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            bannerView.performClick();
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
                public void onRewardedAdSkip(String placementId) {
                    print("rewarded video skipped: " + placementId);
                }

                @Override
                public void onRewardedVideoAdRewarded(String placementId) {
                    print("rewarded: " + placementId);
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
            // Android starts the SDK's ad screen; it goes once the ad finishes it
            Intent screen = shadowOf(app).getNextStartedActivity();
            ActivityController<?> adScreen = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                    .asSubclass(Activity.class), screen).setup();
            until(() -> adScreen.get().isFinishing());
            adScreen.pause().stop().destroy();
            until("rewarded video closed");
            RewardedVideoAd.destroy("reward-level");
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
