package com.vallania.sdk.base.common;

import static com.vallania.sdk.base.common.AdPages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.vallania.sdk.base.common.util.HashUtil;
import com.vallania.sdk.flow.model.ComponentError;
import com.weltevex.game.server.VallaniaAdNetwork;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The app's part: starts the SDK as an app does, against the ad network stand-in. The SDK starts once per
// process, so the empty key's test (which leaves it unstarted) runs first.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VallaNiaAdsTest {
    private VallaniaAdNetwork network;
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final SDKInitCallback callback = new SDKInitCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError(ComponentError error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        network = VallaniaAdNetwork.start();
    }

    @After
    public void tearDown() {
        network.close();
    }

    @Test
    public void anEmptyAppKeyGetsTheSdksError() {
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("").build(), callback);

        assertEquals(ComponentError.INIT_FAILED_INVALID_CONFIGURATION, ((ComponentError) results.get(0)).getErrorCode());
        assertTrue(network.requests.isEmpty());
    }

    @Test
    public void initializeSdkFetchesAndStoresTheSettingsAndSendsItsTracking() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VallaNiaAds.initializeSdk(app, new SdkInitConfiguration$Builder().appKey("app-1").build(), callback);

        until(() -> !results.isEmpty());
        assertEquals(List.of("success"), results);
        assertTrue(VallaNiaAds.isSdkInitialized());
        SharedPreferences prefs = app.getSharedPreferences("vallania_sdk_default", Context.MODE_PRIVATE);
        assertTrue(prefs.getString("vallania.app_settings", "").contains("tracker.adnetwork.example"));
        until(() -> prefs.getString("vallania.ad_type_setting_rewarded_video", "").contains("reward_setting"));
        until(() -> !network.trackBatches.isEmpty());
        JSONArray batch = network.trackBatches.get(0);
        assertEquals("INIT_STARTED", batch.getJSONObject(0).getString("event_name"));
    }

    @Test
    public void theBidTokenCarriesTheUsersConsent() throws Exception {
        VallaNiaAds.initializeSdk(RuntimeEnvironment.getApplication(), new SdkInitConfiguration$Builder().appKey("app-1").build(), callback);
        until(() -> !results.isEmpty());
        VallaNiaAds.setGDPRConsent(false);
        VallaNiaAds.setDoNotTrackStatus(true);

        String token = VallaNiaAds.getBiddingToken("unit-1", 1000L);

        assertTrue(token.startsWith("app-1"));
        String[] fields = new String(Base64.decode(token.substring("app-1".length()), Base64.NO_WRAP)).split("\\|", -1);
        assertEquals(List.of("0", "1"), List.of(fields[21], fields[22]));
        assertEquals(HashUtil.md5("app-1_unit-1_1000"), fields[fields.length - 1]);
    }
}
