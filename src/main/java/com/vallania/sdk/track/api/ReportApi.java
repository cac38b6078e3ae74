package com.vallania.sdk.track.api;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.track.EventMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Reports a tracking event once the sender has taken it: the SDK's developer log names the event. */
public final class ReportApi {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void reportEvent(EventMessage message) {
        VallaniaLog.log(VallaniaLog.SdkLogEvent.DEVELOP, "event reported: ", message.event.eventName, " ", message.event.eventId);
    }
}
