package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report that adds wall-clock and elapsed times, session details and, on request, device info to its JSON.
 */
public final class TimedEventReport extends BaseReport {

    public static final String LOG_TAG = StringFog.decrypt("b4cHBLT7BzNdrBANo/spNUCMFAm54Bw=\n", "LulmaM2PblA=\n");

    public final int type;
    public int attempt;
    public final String source;
    public final Handler handler;
    public int reportVersion;

    public TimedEventReport(Context context, RequestInfo requestInfo, int type, String source, long timestamp) {
        super(context, requestInfo, timestamp);
        this.type = type;
        attempt = 0;
        reportVersion = 1;
        this.source = source;
        HandlerThread thread = new HandlerThread(StringFog.decrypt("R0mNVuGDTud1Yppf9oNg4WhCnlvsmFU=\n", "BifsOpj3J4Q=\n"));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public final void postReport(String eventKey, JSONObject events, JSONObject customParams, boolean isPii, ReportCallback callback) {
        synchronized (this) {
            handler.post(new ReportRunnable(this, eventKey, events, customParams, isPii, callback));
        }
    }

    @Override
    public final JSONObject buildReportJson(JSONObject serverResponse, boolean isErrorReport, boolean isPii, boolean deviceInfoAttached) throws JSONException {
        long timeInMillis;
        long elapsedRealtime;
        long currentTimestamp;
        synchronized (this) {
            String tag = SdkLogTag.TAG;
            timeInMillis = Calendar.getInstance().getTimeInMillis();
            elapsedRealtime = SystemClock.elapsedRealtime();
            currentTimestamp = elapsedRealtime;
        }
        JSONObject sdkConfigReport = super.buildReportJson(serverResponse, isErrorReport, isPii, deviceInfoAttached);
        try {
            long timestamp = sdkConfigReport.optLong(ReportFields.STORED_TIMESTAMP);
            sdkConfigReport.remove(ReportFields.STORED_TIMESTAMP);
            if (timestamp != 0) {
                // Shift the elapsed time back to the stored timestamp, keeping the current values under separate keys.
                currentTimestamp = currentTimestamp - (timeInMillis - timestamp);
                sdkConfigReport.put(StringFog.decrypt("a1xd\n", "GCgui2v6aD4=\n"), timeInMillis);
                sdkConfigReport.put(StringFog.decrypt("dQk+\n", "BnxKANzLBWQ=\n"), elapsedRealtime);
                timeInMillis = timestamp;
            }
            sdkConfigReport.put(StringFog.decrypt("MA6Y\n", "VHrrJraVyFk=\n"), timeInMillis);
            sdkConfigReport.put(StringFog.decrypt("M5k=\n", "Ru2tv05T01E=\n"), currentTimestamp);
            sdkConfigReport.put(StringFog.decrypt("42mIaQ==\n", "kBzhDSEKr7g=\n"), source);
            sdkConfigReport.put(StringFog.decrypt("XxwS\n", "LHV2P2JEQbY=\n"), type);
            sdkConfigReport.put(StringFog.decrypt("3d8F\n", "rrFoNvPORGo=\n"), attempt == 0 ? 1 : attempt);
            if (SdkRegistry.get().isCacheEnabled()) {
                sdkConfigReport.put(StringFog.decrypt("De8Bzw==\n", "bpxtq/zDph4=\n"), true);
            }
            sdkConfigReport.put(StringFog.decrypt("inTM\n", "6RO6+t6vOmo=\n"), SdkRegistry.get().getDefaultSource());
            SessionInfo sessionInfo = ((SdkConfig) SdkRegistry.get()).sessionInfo;
            if (sessionInfo != null) {
                String currentSessionId = sessionInfo.getSessionId();
                if (!TextUtils.isEmpty(currentSessionId)) {
                    sdkConfigReport.put(StringFog.decrypt("Dx/f\n", "amurAH575Co=\n"), currentSessionId);
                }
                JSONArray sessionArray = sessionInfo.getSessionArray();
                if (sessionArray != null) {
                    sdkConfigReport.put(StringFog.decrypt("cl0Hiw==\n", "Fylz+PaELvg=\n"), sessionArray);
                }
            }
            if (isPii) {
                addDeviceInfo(sdkConfigReport);
            }
        } catch (JSONException e) {
            Logger.log(LOG_TAG, LOG_TAG, StringFog.decrypt("iUZX21GzLFSpVVHdTfRvQ7pRS8Bu9jtH\n", "zDQltCOTTyY=\n"), e, null, false);
        }
        return sdkConfigReport;
    }

    public final synchronized void addDeviceInfo(JSONObject customParams) {
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
        JSONObject deviceJson = DeviceJsonBuilder.build(deviceInfo.model, deviceInfo.manufacturer, deviceInfo.osVersion, deviceInfo.locale);
        try {
            customParams.put(StringFog.decrypt("N9JixDfsNu8z\n", "W7MRsGODQ4w=\n"), deviceJson);
        } catch (JSONException e) {
            Logger.log(LOG_TAG, LOG_TAG, StringFog.decrypt("/Vwi4m0gEaj8Rz7qP2wRv+xBJe53IASjuEsm6HF0\n", "mC5QjR8AcMw=\n"), e, null, false);
        }
    }
}
