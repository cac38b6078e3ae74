package com.vallania.sdk.track.api;

public final class ReportApiHolder {
    public static final ReportApi INSTANCE = new ReportApi();

    private ReportApiHolder() {
    }
}
