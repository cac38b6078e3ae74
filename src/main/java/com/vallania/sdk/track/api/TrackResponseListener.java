/*
 * Finishes one batch sent by TrackEventSender. A response with a status from 200 to 299 deletes
 * every event of the batch from the sender's DAO. Any other status, or a network error, sets each
 * non-null event to status 3 and TRACK_EVENT_TYPE_RETRY and saves the list back through
 * saveEvents. Both paths log instead of throwing when the DAO call fails.
 */
package com.vallania.sdk.track.api;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.SqliteUtils;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.track.TrackEventEntity;
import com.vallania.sdk.track.TrackEventType;

import java.util.ArrayList;

public final class TrackResponseListener implements DravivanRequest.Listener {
    public final TrackEventSender sender;
    /**
     * The list built by uploadEvents: the triggering event followed by the queried pending ones.
     */
    public final ArrayList events;

    public TrackResponseListener(TrackEventSender sender, ArrayList events) {
        this.sender = sender;
        this.events = events;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "track error :" + error);

        try {
            // Mark every event for retry and store it again
            if (!this.events.isEmpty()) {
                for (TrackEventEntity event : (ArrayList<TrackEventEntity>) this.events) {
                    if (event == null) {
                        continue;
                    }
                    event.status = 3;
                    event.eventType = TrackEventType.TRACK_EVENT_TYPE_RETRY;
                }
            }
            this.sender.database.saveEvents(this.events);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("insertTrackEventSync error :", e));
        }
    }

    @Override
    public final void onSuccessResponse(Object response) {
        TrackResponse trackResponse = (TrackResponse) response;
        // With a null response, the batch is neither deleted nor saved back here.
        if (SqliteUtils.isNullOrEmpty(trackResponse)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "track response is null");
        } else {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "track response :", trackResponse);

            try {
                // For example, 204 deletes the batch, while 304 or 500 takes the retry path.
                if (trackResponse.statusCode >= 200 && trackResponse.statusCode < 300) {
                    if (!this.events.isEmpty()) {
                        this.sender.database.deleteEvents(this.events);
                    }
                } else {
                    // Mark every event for retry and store it again
                    if (!this.events.isEmpty()) {
                        for (TrackEventEntity event : (ArrayList<TrackEventEntity>) this.events) {
                            if (event == null) {
                                continue;
                            }
                            event.status = 3;
                            event.eventType = TrackEventType.TRACK_EVENT_TYPE_RETRY;
                        }
                    }
                    this.sender.database.saveEvents(this.events);
                }
            } catch (Exception e) {
                VallaniaLog.log(
                        VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("dealEventSendSuccess error :", e)
                );
            }
        }
    }
}
