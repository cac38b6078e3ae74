package com.vallania.sdk.track.reporter;

public final class ReporterConfig {
    public DefaultReporter reporter;
}
