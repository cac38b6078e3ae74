package com.vallania.sdk.track.reporter;

/** What reports the tracking events TrackHandler has sent. */
public interface Reporter {
}
