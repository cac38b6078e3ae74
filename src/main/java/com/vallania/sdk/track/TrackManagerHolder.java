package com.vallania.sdk.track;

final class TrackManagerHolder {
    static final TrackManager INSTANCE = new TrackManager();

    private TrackManagerHolder() {
    }
}
