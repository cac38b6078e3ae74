/*
 * Processes tracking messages on the looper it is built with, in two steps. A message with what 0
 * uploads the event through its sender and then queues a what 1 message carrying the same
 * EventMessage. The what 1 step hands that message to ReportApi's executor as a ReportTask.
 * Messages whose obj is not an EventMessage, or that lack a sender holder, are dropped.
 */
package com.vallania.sdk.track;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.SqliteUtils;
import com.vallania.sdk.track.api.ReportApi;
import com.vallania.sdk.track.api.ReportApiHolder;
import com.vallania.sdk.track.api.ReportTask;
import com.vallania.sdk.track.api.TrackSenderHolder;
import com.vallania.sdk.track.reporter.DefaultReporter;
import com.vallania.sdk.track.reporter.ReportDispatcher;
import com.vallania.sdk.track.reporter.Reporter;
import com.vallania.sdk.track.reporter.ReporterConfig;
import com.vallania.sdk.track.reporter.ReporterType;

import java.util.Objects;

public final class TrackHandler extends Handler {
    public final ReportDispatcher dispatcher;
    /**
     * Stores a new DefaultReporter into the shared default ReporterConfig when SqliteUtils.isNull
     * reports it has none, so handlers built later reuse the same reporter.
     */
    public TrackHandler(Looper looper) {
        super(looper);
        ReporterConfig reporterConfig = ReporterType.REPORTER_TYPE_DEFAULT;
        if (SqliteUtils.isNull(reporterConfig.reporter)){
            reporterConfig.reporter = new DefaultReporter();
        }
        DefaultReporter obj = reporterConfig.reporter;
        dispatcher = new ReportDispatcher(obj);
    }

    @Override
    public final void handleMessage(Message msg) {
        Object obj = msg.obj;
        EventMessage eventMessage = null;
        if(!SqliteUtils.isNull(obj)){
            try {
                // A non-EventMessage obj throws ClassCastException here, which is swallowed so the
                // message is ignored.
                eventMessage = (EventMessage) obj;
            }catch (Exception ignored){}
        }
        if (SqliteUtils.isNull(eventMessage)){
            return;
        }
        TrackSenderHolder senderHolder = eventMessage.senderHolder;
        if (SqliteUtils.isNull(senderHolder)){
            return;
        }
        switch (msg.what) {
            case 0:
                // the sender's result is posted back to this handler as what == 1
                senderHolder.getSender().uploadEvents(eventMessage.event);
                Message retMsg = obtainMessage(1, eventMessage);
                retMsg.sendToTarget();
                break;
            case 1:
                // Reporting runs only when the dispatcher has a reporter; otherwise the message is
                // dropped.
                if (!SqliteUtils.isNull(dispatcher)){
                    Reporter reporter = dispatcher.reporter;
                    if (!SqliteUtils.isNull(reporter)) {
                        ReportApi reportApi;
                        try {
                            // A null ReportApiHolder.INSTANCE makes requireNonNull throw, which is
                            // logged and ends handling without reporting.
                            reportApi = ReportApiHolder.INSTANCE;
                            Objects.requireNonNull(reportApi);
                        } catch (Exception e) {
                            VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, "RuntimeUtil:reportEvent:", e.toString());
                            return;
                        }
                        try {
                            // The task runs on the executor, off this looper; a rejected or
                            // failing submission is swallowed.
                            ReportApi.executor.execute(new ReportTask(reportApi, eventMessage));
                        } catch (Throwable ignored) {
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
