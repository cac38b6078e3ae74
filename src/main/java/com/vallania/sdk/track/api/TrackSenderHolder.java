/*
 * Creates one TrackEventSender when the class is initialized and returns that shared instance from
 * getSender.
 */
package com.vallania.sdk.track.api;

public class TrackSenderHolder {
    public static final TrackEventSender sender;

    public TrackSenderHolder() {
    }

    public TrackEventSender getSender() {
        return sender;
    }

    static {
        sender = new TrackEventSender();
    }
}
