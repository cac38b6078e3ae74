package com.vallania.sdk.base.common.mraid.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.AdPages;
import com.vallania.sdk.base.common.mraid.MraidController;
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

import java.util.List;

// An MRAID v2 creative as the ad flow shows it (WebViewApiProvider: AdHost from an MraidV2Builder, its
// listener, its markup); its mraid.js calls reach the bridge as the web view hands them (MASTMRAIDWebView).
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdHostTest {
    private static final String CREATIVE = "<html><head>{MRAID_JS}</head><body>ad</body></html>";

    private VallaniaAdNetwork network;
    private final AdPages.Listener listener = new AdPages.Listener();
    private AdHost host;
    private MraidBridge bridge;

    @Before
    public void setUp() throws Exception {
        network = AdPages.startSdk();
    }

    @After
    public void tearDown() {
        network.close();
    }

    private void show(boolean interstitial) throws Exception {
        MraidV2Builder builder = new MraidV2Builder(RuntimeEnvironment.getApplication(), AdResponse.toAdResponse("{\"ad_type\":\"banner\"}"));
        builder.isInterstitial = interstitial;
        builder.mraidMode = 1;
        host = new AdHost(builder);
        host.setAdWebViewListener(listener);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(host);
        host.createWebView();
        shadowOf(host.getWebView()).performSuccessfulPageLoadClientCallbacks();
        host.loadUrl(AdPages.base64(CREATIVE));
        AdPages.until(() -> host.handler.defaultBridge.getState() == 2);
        bridge = (MraidBridge) shadowOf(host.getWebView()).getJavascriptInterface("MASTMRAIDWebView");
    }

    private void until(int state) throws Exception {
        AdPages.until(() -> bridge.getState() == state);
    }

    @Test
    public void anInlineAdExpandsResizesAndClosesAsItsScriptAsks() throws Exception {
        show(false);
        assertEquals("mraid.fireEvent('ready');", shadowOf(host.getWebView()).getLastEvaluatedJavascript());

        bridge.expand("");
        until(3);
        CountdownCloseDialog dialog = (CountdownCloseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog.rootLayout, host.getWebView().getParent());
        dialog.countdownView.performClick();
        until(2);
        assertFalse(dialog.isShowing());
        assertSame(host, host.getWebView().getParent());

        bridge.resize("{\"width\":300,\"height\":250,\"offsetX\":0,\"offsetY\":0,\"customClosePosition\":\"top-left\"}");
        until(4);
        FrameLayout container = host.dialogController.resizeContainer;
        assertSame(container, host.getWebView().getParent());
        assertEquals(Utils.dpToPx(300), container.getLayoutParams().width);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) host.dialogController.closeRegion.getLayoutParams()).gravity);
        bridge.close();
        until(2);
        assertSame(host, host.getWebView().getParent());
        assertNull(host.dialogController.resizeContainer);

        bridge.useCustomClose(true);
        bridge.expand("");
        until(3);
        assertFalse(((CountdownCloseDialog) ShadowDialog.getLatestDialog()).countdownView.hasOnClickListeners());
        bridge.close();
        until(2);
        assertEquals(List.of("state:3", "state:2", "state:4", "state:2", "state:3", "state:2"),
                listener.events.stream().filter(event -> event.startsWith("state:")).skip(1).toList());
    }

    @Test
    public void openShowsTheLinkInTheInAppBrowser() throws Exception {
        show(false);

        bridge.open("https://advertiser.example/landing");
        AdPages.until(() -> ShadowDialog.getLatestDialog() instanceof MraidController);

        MraidController browser = (MraidController) ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        assertEquals("https://advertiser.example/landing", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void anInterstitialDoesNotExpandAndItsCloseGoesToTheListener() throws Exception {
        show(true);

        bridge.expand("");
        AdPages.until(() -> shadowOf(host.getWebView()).getLastEvaluatedJavascript().startsWith("mraid.fireErrorEvent"));
        bridge.close();
        AdPages.until(() -> listener.events.contains("close"));

        assertEquals(2, bridge.getState());
    }
}
