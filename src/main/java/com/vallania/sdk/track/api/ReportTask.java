package com.vallania.sdk.track.api;

import com.vallania.sdk.track.EventMessage;

public final class ReportTask implements Runnable {
    public final ReportApi api;
    public final EventMessage message;

    public ReportTask(ReportApi api, EventMessage message) {
        this.api = api;
        this.message = message;
    }

    @Override
    public final void run() {
        api.reportEvent(message);
    }
}
