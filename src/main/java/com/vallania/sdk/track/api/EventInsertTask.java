/*
 * Runs TrackEventSender.uploadEvents for one TrackEventEntity as a Runnable; any Throwable it
 * raises is discarded without logging.
 */
package com.vallania.sdk.track.api;

import com.vallania.sdk.track.TrackEventEntity;

public final class EventInsertTask implements Runnable {
    public final TrackEventSender sender;
    public final TrackEventEntity event;

    public EventInsertTask(TrackEventSender sender, TrackEventEntity event) {
        this.sender = sender;
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            this.sender.uploadEvents(this.event);
        } catch (Throwable ignored) {
        }
    }
}
