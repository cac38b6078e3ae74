package com.amazon.aps.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApsExternalUserIdTest {

    @Test
    public void jsonHoldsSourceAndUniqueIdsWithOnlyTheFieldsSet() throws Exception {
        assertFalse(ApsExternalUserId.builder().addSource("src").build().toJson().has("uids"));

        JSONObject json = ApsExternalUserId.builder().addSource("src").addMm(3)
                .addUniqueId("u1")
                .addUniqueId("u2", 1, Collections.singletonMap("k", "v"))
                .build().toJson();

        assertEquals("src", json.getString("source"));
        assertEquals(3, json.getInt("mm"));
        assertEquals("{\"id\":\"u1\"}", json.getJSONArray("uids").get(0).toString());
        JSONObject second = json.getJSONArray("uids").getJSONObject(1);
        assertEquals(1, second.getInt("atype"));
        assertEquals("v", second.getJSONObject("ext").getString("k"));
    }
}
