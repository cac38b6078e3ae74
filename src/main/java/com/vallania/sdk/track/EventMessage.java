package com.vallania.sdk.track;

import com.vallania.sdk.track.api.TrackSenderHolder;

/** A tracking event handed to TrackHandler, with the holder of the sender that sends it. */
public final class EventMessage {
    public final TrackSenderHolder senderHolder;
    public final TrackEventEntity event;

    public EventMessage(TrackSenderHolder senderHolder, TrackEventEntity event) {
        this.senderHolder = senderHolder;
        this.event = event;
    }
}
