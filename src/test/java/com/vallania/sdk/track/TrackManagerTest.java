package com.vallania.sdk.track;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;

import com.vallania.sdk.base.common.SdkInitConfiguration$Builder;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.SDKInitCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.db.TrackEventDao;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrackManagerTest {
    private VallaniaAdNetwork network;

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void aBatchTheTrackerRefusesIsSentAgainWithTheNextOne() throws Exception {
        network = VallaniaAdNetwork.start();
        VallaniaAdNetwork.Route tracker = network.routes.get(VallaniaAdNetwork.TRACKER_HOST + "/event");
        AtomicBoolean refused = new AtomicBoolean();
        network.routes.put(VallaniaAdNetwork.TRACKER_HOST + "/event", body -> {
            if (refused.compareAndSet(false, true)) {
                throw new IllegalStateException("tracker down");
            }
            return tracker.answer(body);
        });
        AtomicBoolean started = new AtomicBoolean();
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(),
                new SDKInitCallback() {
                    @Override
                    public void onSuccess() {
                        started.set(true);
                    }

                    @Override
                    public void onError(ComponentError error) {
                    }
                });
        until(started::get);
        until(refused::get);
        TrackEventDao stored = new TrackEventDao(RuntimeEnvironment.getApplication());
        until(() -> queryRetries(stored) > 0);

        TrackManager.getInstance().trackEvent(new TrackEvent(null, "click"));

        until(() -> !network.trackBatches.isEmpty());
        JSONArray batch = network.trackBatches.get(0);
        assertEquals(2, batch.length());
        JSONObject clicked = batch.getJSONObject(0);
        JSONObject retried = batch.getJSONObject(1);
        assertEquals("click", clicked.getString("event_name"));
        assertEquals(0, clicked.getInt("retry"));
        assertEquals("INIT_STARTED", retried.getString("event_name"));
        assertEquals(1, retried.getInt("retry"));
    }

    private static long queryRetries(TrackEventDao stored) {
        try {
            return stored.queryEvents(10).stream().filter(e -> e.eventType == TrackEventType.TRACK_EVENT_TYPE_RETRY).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
