package com.vallania.sdk.track;

/** Whether an event is sent for the first time or again (its ordinal is the batch's "retry"). */
public enum TrackEventType {
    TRACK_EVENT_TYPE_NORMAL,
    TRACK_EVENT_TYPE_RETRY
}
