package com.vallania.sdk.base.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/** Logs the failure of VallaNiaAds.testRequest. */
public final class TestRequestErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "test request failed: ", error);
    }
}
