package com.vallania.sdk.track.reporter;

public final class ReporterType {
    public static final ReporterConfig REPORTER_TYPE_DEFAULT = new ReporterConfig();

    private ReporterType() {
    }
}
