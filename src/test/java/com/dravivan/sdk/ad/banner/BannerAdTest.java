package com.dravivan.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK, then loads banners of units the ad network stand-in holds and shows them in its
// activity, as an app calls the public BannerAd: an HTML banner, then an MRAID creative in each of the SDK's MRAID
// hosts; the WebView engine's part: the user follows the page's link, which the SDK follows through its redirects to
// the store page it opens; a banner of a unit whose settings ask for refresh shows its next ads as Android's clock
// moves. The tests run in name order: the SDK keeps the application of the JVM's first test (Robolectric gives each
// test its own), and a banner's click starts the store page through it, which only that test sees.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BannerAdTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void anHtmlBannerShowsItsPageWhoseLinkOpensTheStorePageIsClosedByItsButtonAndItsNextAdGoesWithDestroy() throws Exception {
        try (VallaniaAdNetwork network = AdPages.startSdk()) {
            network.units.add("banner-1");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BannerAd banner = new BannerAd(activity, new BannerAdOptions("banner-1", true));
            ViewGroup adView = put(activity, banner, "banner-1");
            AdPages.until(() -> events.contains("show"));
            WebView page = (WebView) ((ViewGroup) adView.findViewById(R.id.banner_content)).getChildAt(0);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">Ad of banner-1</a>"));
            String link = "https://" + VallaniaAdNetwork.API_HOST + "/click/banner-1";
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
            Intent[] opened = new Intent[1];
            AdPages.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(VallaniaAdNetwork.storeUrl("banner-1"), opened[0].getDataString());
            assertTrue(network.requests.stream().anyMatch(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/click/banner-1")));
            close(adView);

            assertEquals(List.of("ready banner-1", "show", "clicked", "leave app", "closed"), events);
            assertEquals(0, banner.getChildCount());
            banner.loadAd();
            AdPages.until(() -> events.size() > 4 && banner.getChildCount() == 1);
            banner.destroy();
            AdPages.until(() -> banner.getChildCount() == 0);

            // MRAID banners: v1 (MraidWebView, mraid.js served on the page's request) and v2 (AdHost, mraid.js joined
            // into the markup), each with its bridge to the creative's script
            for (int host : List.of(1, 2)) {
                String unit = "mraid-" + host;
                network.units.add(unit);
                network.mraid.put(unit, host);
                events.clear();
                Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
                BannerAd mraid = new BannerAd(screen, new BannerAdOptions(unit, true));
                ViewGroup mraidView = put(screen, mraid, unit);
                BaseAdView ad = (BaseAdView) ((ViewGroup) mraidView.findViewById(R.id.banner_content)).getChildAt(0);
                assertEquals(host == 1 ? "LegacyMraidView" : "AdHost", ad.getClass().getSimpleName());
                AdPages.until(() -> events.contains("show") && shadowOf(ad.getWebView()).getLastLoadDataWithBaseURL() != null);
                assertNotNull(shadowOf(ad.getWebView()).getJavascriptInterface("MASTMRAIDWebView"));
                assertEquals(host == 2, shadowOf(ad.getWebView()).getLastLoadDataWithBaseURL().data.contains("window.mraid = {"));
                close(mraidView);
                assertEquals(List.of("ready " + unit, "show", "closed"), events);
                mraid.destroy();
            }
        }
    }

    @Test
    public void bannersOfAUnitWithRefreshOnShowTheirNextAdsAtItsIntervalNotUnderItsMinimumAtMostItsCountTimes() throws Exception {
        try (VallaniaAdNetwork network = AdPages.startSdk()) {
            // the stand-in's refresh-… units: every rank × 100 ms (refresh-2: 100, refresh-1: 900), not under 500 ms,
            // at most twice
            for (String unit : List.of("refresh-2", "refresh-1")) {
                long every = Math.max(VallaniaAdNetwork.rank(unit) * 100, 500);
                network.units.add(unit);
                events.clear();
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                BannerAd banner = new BannerAd(activity, new BannerAdOptions(unit, true));
                put(activity, banner, unit);
                AdPages.until(() -> events.contains("show"));
                for (int refresh = 1; refresh <= 2; refresh++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(every - 1));
                    settle();
                    assertEquals(refresh, adRequests(network, unit));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                    int shown = refresh + 1;
                    AdPages.until(() -> events.stream().filter("show"::equals).count() == shown);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                settle();
                assertEquals(3, adRequests(network, unit));
                assertEquals(Collections.nCopies(3, List.of("ready " + unit, "show")).stream().flatMap(List::stream).toList(), events);
                banner.destroy();
            }
        }
    }

    /** Lets the SDK's work run for a second, Android's clock standing. */
    private static void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long adRequests(VallaniaAdNetwork network, String unit) {
        return network.requests.stream().filter(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/ad ") && r.contains("\"" + unit + "\"")).count();
    }

    /** Loads the banner and puts it on screen; its ad's view. */
    private ViewGroup put(Activity activity, BannerAd banner, String unit) throws Exception {
        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(String placementId, BannerAd bannerAd) {
                events.add("ready " + placementId);
            }

            @Override
            public void onBannerAdShow(String placementId) {
                events.add("show");
            }

            @Override
            public void onBannerAdClicked(String placementId) {
                events.add("clicked");
            }

            @Override
            public void onBannerAdClosed(String placementId) {
                events.add("closed");
            }

            @Override
            public void onBannerAdLeaveApp(DravivanIds dravivanIds) {
                events.add("leave app");
            }
        });
        banner.loadAd();
        // the unit's settings, which the load fetches, are in before the banner is seen, as on a device
        AdPages.until(() -> events.contains("ready " + unit) && AppSettingManager.instance.adUnitSettings.containsKey(unit));
        activity.setContentView(banner);
        return (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    private static void close(ViewGroup adView) {
        View close = adView.findViewById(R.id.banner_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
    }
}
