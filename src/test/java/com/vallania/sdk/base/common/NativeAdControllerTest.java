package com.vallania.sdk.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.sdk.R;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: loads a native ad of a unit the ad network stand-in holds an image ad for, binds it to its own
// views in its activity, and the user taps its button.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NativeAdControllerTest {
    private VallaniaAdNetwork network;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile NativeAd loaded;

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
        NativeAdController controller = new NativeAdController("native-1");
        controller.adCallback = new Recorder();
        controller.loadAd(null);
        AdPages.until(() -> loaded != null);
        assertEquals("Ad of native-1", loaded.getHeadline());
        assertEquals("Install", loaded.getCallToAction());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MediaView media = new MediaView(activity);
        Button button = new Button(activity);
        root.addView(media);
        root.addView(button);
        activity.setContentView(root);
        loaded.bindViews(root, media, List.of(button));
        AdPages.until(() -> media.getChildCount() == 1);
        assertTrue(media.findViewById(R.id.native_image_container) instanceof ImageView);

        button.performClick();
        Intent[] opened = new Intent[1];
        AdPages.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(VallaniaAdNetwork.storeUrl("native-1"), opened[0].getDataString());
        assertTrue(events.contains("click"));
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
