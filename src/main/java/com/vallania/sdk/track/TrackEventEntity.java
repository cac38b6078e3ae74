package com.vallania.sdk.track;

import org.json.JSONObject;

/** A tracking event as it is sent and kept in the events table. */
public final class TrackEventEntity {
    public String eventName;
    public String sessionId;
    public String eventId;
    public long createTime;
    public TrackEventType eventType;
    public JSONObject extras;
    /** 2 while it is being sent, 3 once a send failed (sent again with the next batch). */
    public int status;
}
