package com.vallania.sdk.track.reporter;

public final class DefaultReporter implements Reporter {
}
