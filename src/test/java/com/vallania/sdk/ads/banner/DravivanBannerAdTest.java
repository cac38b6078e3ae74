package com.vallania.sdk.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.callbacks.BannerAdCallbacks;
import com.vallania.sdk.flow.model.ComponentError;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: loads an HTML banner of a unit the ad network stand-in holds an ad for; the WebView engine's
// part: the user follows the page's link, which the SDK follows through its redirects to the store page it opens.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DravivanBannerAdTest {
    private VallaniaAdNetwork network;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile View bannerView;

    @Before
    public void setUp() throws Exception {
        network = AdPages.startSdk();
        network.units.add("banner-1");
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void anHtmlBannerShowsItsPageAndItsLinkOpensTheAdsStorePage() throws Exception {
        DravivanBannerAd banner = new DravivanBannerAd("banner-1");
        banner.setAdCallbacks(new Recorder());
        banner.load(null);
        AdPages.until(() -> bannerView != null);

        WebView page = (WebView) ((ViewGroup) bannerView.findViewById(R.id.banner_content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">Ad of banner-1</a>"));
        String link = "https://" + VallaniaAdNetwork.API_HOST + "/click/banner-1";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent[] opened = new Intent[1];
        AdPages.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(VallaniaAdNetwork.storeUrl("banner-1"), opened[0].getDataString());
        assertTrue(network.requests.stream().anyMatch(r -> r.startsWith(VallaniaAdNetwork.API_HOST + "/click/banner-1")));
        assertEquals(List.of("start", "complete", "click"), events);
    }

    private final class Recorder implements BannerAdCallbacks {
        @Override
        public void onAdComplete(DravivanIds ids, View adView) {
            events.add("complete");
            bannerView = adView;
        }

        @Override
        public void onAdComplete(DravivanIds ids) {
            events.add("complete");
        }

        @Override
        public void onAdStart(DravivanIds ids) {
            events.add("start");
        }

        @Override
        public void onAdError(DravivanIds ids, ComponentError error) {
            events.add("error " + error);
        }

        @Override
        public void onAdShow(DravivanIds ids) {
            events.add("show");
        }

        @Override
        public void onShowError(DravivanIds ids, ComponentError error) {
            events.add("show error " + error);
        }

        @Override
        public void onAdClick(DravivanIds ids) {
            events.add("click");
        }

        @Override
        public void onAdClose(DravivanIds ids) {
            events.add("close");
        }

        @Override
        public void onLeaveApp(DravivanIds ids) {
            events.add("leave");
        }
    }
}
