package com.vallania.sdk.track.reporter;

public final class ReportDispatcher {
    public final Reporter reporter;

    public ReportDispatcher(Reporter reporter) {
        this.reporter = reporter;
    }
}
