package com.vallania.sdk.track.api;

public abstract class TrackSenderHolder {
    public static final TrackEventSender sender;

    public TrackSenderHolder() {
    }

    static {
        sender = new TrackEventSender();
    }
}
