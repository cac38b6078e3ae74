package com.vallania.sdk.base.common.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.mraid.utils.Utils;
import com.vallania.sdk.base.network.AdResponse;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

// An MRAID v1 creative as the ad flow shows it (WebViewApiProvider: LegacyMraidView, its listener, its
// markup); its mraid.js calls reach the bridge as the web view hands them (MASTMRAIDWebView).
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LegacyMraidViewTest {
    private VallaniaAdNetwork network;
    private final AdPages.Listener listener = new AdPages.Listener();
    private LegacyMraidView view;
    private ViewState bridge;

    @Before
    public void setUp() throws Exception {
        network = AdPages.startSdk();
    }

    @After
    public void tearDown() {
        network.close();
    }

    private void show(boolean interstitial) throws Exception {
        view = new LegacyMraidView(RuntimeEnvironment.getApplication(), AdResponse.toAdResponse("{\"ad_type\":\"banner\"}"), interstitial, false);
        view.setAdWebViewListener(listener);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.createWebView();
        shadowOf(view.webView).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(AdPages.base64("<html><head><script src=\"mraid.js\"></script></head><body>ad</body></html>"));
        bridge = (ViewState) shadowOf(view.webView).getJavascriptInterface("MASTMRAIDWebView");
        until(2);
    }

    private void until(int state) throws Exception {
        AdPages.until(() -> bridge.getState() == state);
    }

    @Test
    public void theCreativeGetsMraidJsAndExpandsResizesAndClosesAsItAsks() throws Exception {
        show(false);
        assertTrue(mraidJs().contains("getVersion: function () { return \"2.0\"; }"));

        bridge.expand("");
        until(3);
        CloseCountdownDialog dialog = (CloseCountdownDialog) ShadowDialog.getLatestDialog();
        assertSame(dialog.layout, view.webView.getParent());
        dialog.closeButton.performClick();
        until(2);
        assertFalse(dialog.isShowing());
        assertSame(view, view.webView.getParent());

        bridge.resize("{\"width\":300,\"height\":250,\"offsetX\":0,\"offsetY\":0,\"customClosePosition\":\"top-right\",\"allowOffscreen\":false}");
        until(4);
        assertEquals(Utils.dpToPx(250), view.getLayoutParams().height);
        bridge.close();
        until(2);
        assertEquals(-1, view.getLayoutParams().height);

        bridge.useCustomClose(true);
        bridge.expand("");
        until(3);
        assertFalse(((CloseCountdownDialog) ShadowDialog.getLatestDialog()).closeButton.hasOnClickListeners());
        bridge.close();
        until(2);
        assertEquals(List.of("state:3", "visibility", "state:2", "state:4", "state:2", "state:3", "visibility", "state:2"),
                listener.events.subList(5, listener.events.size()));
    }

    @Test
    public void openShowsTheLinkInTheInAppBrowserAndAnInterstitialsCloseGoesToTheListener() throws Exception {
        show(true);

        bridge.open("https://advertiser.example/landing");
        AdPages.until(() -> ShadowDialog.getLatestDialog() instanceof MraidController);
        assertEquals("https://advertiser.example/landing", shadowOf(((MraidController) ShadowDialog.getLatestDialog()).webView).getLastLoadedUrl());

        bridge.close();
        AdPages.until(() -> listener.events.contains("close"));
    }

    /** What the ad's page gets when it asks for mraid.js. */
    private String mraidJs() throws Exception {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cdn.adsdk.example/mraid.js"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        InputStream in = view.webView.getWebViewClient().shouldInterceptRequest(view.webView, request).getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
