package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ReportTask extends Task {
    public final ReportManager reporter;
    public final JSONObject payload;

    public ReportTask(ReportManager reporter, JSONObject payload) {
        this.reporter = reporter;
        this.payload = payload;
    }

    // Filters the payload and hands it to the sender on a background executor.
    @Override
    public final void perform() {
        ReportSession tracker = reporter.session;
        EventTracker snapshotEventTracker = tracker.tracker;
        JSONObject result = payload;
        snapshotEventTracker.eventFilter.filter(result);

        EventTracker eventTracker = tracker.tracker;
        LogCategory interceptor = eventTracker.connectivityMonitor;
        AppInfo store = eventTracker.sessionStore;

        String currentSessionId;
        if (!((SdkConfig) SdkRegistry.get()).testMode) {
            SessionState sessionState = eventTracker.getSessionConfig();
            JSONObject sessionData;
            synchronized (sessionState) {
                sessionData = sessionState.data;
            }

            JSONObject sessionConfig = sessionData.optJSONObject(StringFog.decrypt("9XJL\n", "gAAnRUBYvjo=\n"));
            if (sessionConfig != null) {
                currentSessionId = sessionConfig.optString(StringFog.decrypt("TQ==\n", "PQTcKj3i8eU=\n"), sessionState.fallback);
            } else {
                currentSessionId = sessionState.fallback;
            }
        } else {
            currentSessionId = eventTracker.getSessionConfig().getSessionId();
        }
        String appName = store.prefix == null ? "" : store.prefix;
        currentSessionId = appName + StringFog.decrypt("Eg==\n", "Pf7MGvBw9pE=\n") + (currentSessionId == null ? "" : currentSessionId);

        EventTracker requestTracker = tracker.tracker;
        RequestInfo ad = requestTracker.eventQueue.requestInfo;
        Context context = requestTracker.context;
        SdkConfig sdkConfig = (SdkConfig) SdkRegistry.get();
        boolean includeLogs = sdkConfig.isDebugEnabled() && sdkConfig.retryAttempts != sdkConfig.getRetryCount();

        ReportCallbackAdapter adapter = new ReportCallbackAdapter(tracker);
        if (!TextUtils.isEmpty(currentSessionId)) {
            ReportRequest request = new ReportRequest(result, currentSessionId, ad, context, includeLogs);
            if (interceptor.disabled) {
                Logger.debug(LogCategory.TAG,
                        StringFog.decrypt("CKD8/y0ly/svvfj/JmvatHum/+wtIMuJPr7k/zE/jqwzqv+6DC7arDS9+tcjJc+8Pr2x7SM4jqgz\nuuX+LTzA\n",
                        "W8+RmkJLrts=\n"));
                return;
            }
            SendReportRunnable sendTask = new SendReportRunnable(interceptor, adapter, request);
            String tag = SdkLogTag.TAG;
            try {
                Executors.newSingleThreadExecutor().execute(sendTask);
                return;
            } catch (Throwable e) {
                ErrorLog.log(SdkLogTag.TAG, StringFog.decrypt("dXSgyWUV9GhVZafSflv2MFF1q8h0FeVxQ20=\n", "MAbSphc1kRA=\n"), e,
                        false);
                return;
            }
        }
        Logger.warn(LogCategory.TAG, LogCategory.TAG,
                StringFog.decrypt("m0JdncHVMMKhDEyQ3sQw1btfSJDAkGLTv1lZjNmQdd+6RFmNjeVC+u5DTt/f1WPGoUJPmuXRftKi\nSU7f2tVi0+5CU4uNwGLZuEVYmsk=\n",
                "ziw8/62wELY=\n"), true);
    }
}
