package com.vallania.sdk.base.common.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.network.AdResponse;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

// The HTML banner as the ad flow drives it (WebViewApiProvider: created, given its listener, loaded).
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerAdViewTest {
    private VallaniaAdNetwork network;
    private final AdPages.Listener listener = new AdPages.Listener();
    private BannerAdView banner;

    @Before
    public void setUp() throws Exception {
        network = AdPages.startSdk();
        banner = new BannerAdView(null, AdResponse.toAdResponse("{\"ad_type\":\"banner\",\"render_width\":320,\"render_height\":50}"), false);
        banner.setAdWebViewListener(listener);
        banner.createWebView();
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aPageThatDoesNotLoadInTimeFailsTheBanner() {
        banner.loadUrl(AdPages.base64("<html><body>ad</body></html>"));
        assertTrue(shadowOf(banner.webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("&rw=320&rh=50"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of("loadStart", "error:40002"), listener.events);
        assertTrue(banner.isFinished());
    }

    @Test
    public void aPageLoadedInTimeMakesItReady() {
        shadowOf(banner.webView).performSuccessfulPageLoadClientCallbacks();
        banner.loadUrl(AdPages.base64("<html><body>ad</body></html>"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of("loadStart", "loaded", "ready"), listener.events);
        assertFalse(banner.isFinished());
    }
}
