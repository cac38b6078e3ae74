package com.vallania.sdk.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.nativead.AdImage;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.ads.nativead.NativeAd;
import com.vallania.sdk.callbacks.AdEventCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: loads a native ad of a unit the ad network stand-in holds an image (or a video) ad for, binds it
// to its own views in its activity, and the user taps its button; Android's part: a browser that takes Custom Tabs.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NativeAdControllerTest {
    private VallaniaAdNetwork network;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile NativeAd loaded;
    private MediaView media;
    private static long lastTap;

    @Before
    public void setUp() throws Exception {
        network = AdPages.startSdk();
        network.units.add("native-1");
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aNativeImageAdShowsItsImageInTheMediaViewAndItsButtonOpensTheStorePage() throws Exception {
        Button button = show("native-1");
        assertEquals("Ad of native-1", loaded.getHeadline());
        assertEquals("Install", loaded.getCallToAction());
        String image = "https://" + VallaniaAdNetwork.CDN_HOST + "/native-1/image.png";
        assertEquals(image, loaded.getIcon().getUrl());
        assertEquals(List.of(image), loaded.getImages().stream().map(AdImage::getUrl).toList());
        assertTrue(media.findViewById(R.id.native_image_container) instanceof ImageView);

        tap(button);
        assertEquals(VallaniaAdNetwork.storeUrl("native-1"), opened().getDataString());
        assertTrue(events.contains("click"));
    }

    @Test
    public void aBrowserThatTakesCustomTabsOpensTheClickInACustomTab() throws Exception {
        // Android's part: the device's browser takes Custom Tabs
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName page = new ComponentName("com.example.browser", "com.example.browser.Page");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        packages.addActivityIfNotPresent(page);
        packages.addIntentFilterForActivity(page, web);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));

        tap(show("native-1"));
        Intent opened = opened();
        assertEquals("com.example.browser", opened.getPackage());
        assertTrue(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(VallaniaAdNetwork.storeUrl("native-1"), opened.getDataString());
    }

    @Test
    public void aClickThatEndsOnTheStoreAppsMarketLinkIsHandedToAndroid() throws Exception {
        network.units.add("market-1");
        tap(show("market-1"));
        Intent opened = opened();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.market-1", opened.getDataString());
    }

    @Test
    public void tapsOnTheAppsClickableViewsAreANativeVideoAdsClicks() throws Exception {
        network.units.add("native-video-1");
        tap(show("native-video-1"));
        assertEquals(VallaniaAdNetwork.storeUrl("native-video-1"), opened().getDataString());
        assertTrue(events.contains("click"));
    }

    /** Loads the unit's native ad and binds it to the app's views in its activity: its media and its button. */
    private Button show(String unit) throws Exception {
        NativeAdController controller = new NativeAdController(unit);
        controller.adCallback = new Recorder();
        controller.loadAd(null);
        AdPages.until(() -> loaded != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        media = new MediaView(activity);
        Button button = new Button(activity);
        root.addView(media);
        root.addView(button);
        activity.setContentView(root);
        loaded.bindViews(root, media, List.of(button));
        AdPages.until(() -> media.getChildCount() == 1);
        return button;
    }

    /** The user taps [button], not within the SDK's quick-click window (3 s) of an earlier test's tap. */
    private static void tap(Button button) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 3001 - System.currentTimeMillis()));
        button.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** The page or store the click started. */
    private static Intent opened() throws InterruptedException {
        Intent[] opened = new Intent[1];
        AdPages.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return opened[0];
    }

    private final class Recorder implements AdEventCallback {
        @Override
        public void onAdComplete(DravivanIds ids, NativeAd nativeAd) {
            events.add("complete");
            loaded = nativeAd;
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
    }
}
