package com.vallania.sdk.base.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.base.common.banner.BannerAdListener;
import com.vallania.sdk.flow.model.ComponentError;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the web view ads' tests share: the SDK started as an app starts it, and a listener as the ad flow's. */
public final class AdPages {
    private AdPages() {
    }

    /** Starts the SDK against the ad network stand-in and waits for its start. */
    public static VallaniaAdNetwork startSdk() throws Exception {
        VallaniaAdNetwork network = VallaniaAdNetwork.start();
        boolean[] started = new boolean[1];
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(),
                new SDKInitCallback() {
                    @Override
                    public void onSuccess() {
                        started[0] = true;
                    }

                    @Override
                    public void onError(ComponentError error) {
                        throw new AssertionError(error.toString());
                    }
                });
        until(() -> started[0]);
        return network;
    }

    public static String base64(String html) {
        return Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The ad flow's part: records what the ad tells its listener, as "event" or "event:value". */
    public static final class Listener implements BannerAdListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onStateChanged(int state) {
            events.add("state:" + state);
        }

        @Override
        public void onRefresh() {
            events.add("refresh");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onWebError(int errorCode, String description, String failingUrl) {
            events.add("webError:" + errorCode);
        }

        @Override
        public void onUrlChanged(String url) {
            events.add("urlChanged:" + url);
        }

        @Override
        public void onRenderGone(RenderProcessGoneDetail detail, boolean retryable) {
            events.add("renderGone");
        }

        @Override
        public void onError(ComponentError error) {
            events.add("error:" + error.getErrorCode());
        }

        @Override
        public void onErrorWithFlag(ComponentError error, boolean closeable) {
            events.add("error:" + error.getErrorCode());
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onUrlLoaded(String url) {
            events.add("loaded");
        }

        @Override
        public void onAdResult(boolean refreshing, String redirectUrl, String method, int statusCode) {
            events.add("httpError:" + statusCode);
        }

        @Override
        public void onAdEvent(boolean refreshing, String redirectUrl, String method, int statusCode) {
            events.add("loadError:" + statusCode);
        }

        @Override
        public void onImpression() {
            events.add("impression");
        }

        @Override
        public void onLoadStart() {
            events.add("loadStart");
        }

        @Override
        public void onReady() {
            events.add("ready");
        }

        @Override
        public void onJsMessage(String message) {
            events.add("open:" + message);
        }

        @Override
        public void onVisibilityChanged() {
            events.add("visibility");
        }
    }
}
