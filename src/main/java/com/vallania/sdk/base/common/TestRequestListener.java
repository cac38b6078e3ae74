package com.vallania.sdk.base.common;

import com.android.volley.Response;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/** Logs the answer to VallaNiaAds.testRequest. */
public final class TestRequestListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "test request response: ", response);
    }
}
