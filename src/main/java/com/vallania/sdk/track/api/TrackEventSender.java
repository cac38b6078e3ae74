/*
 * Uploads tracked events in batches as a JSON array to the configured trackUrl plus /event.
 * uploadEvents puts the given entity first, appends up to batchSize pending events read from
 * TrackEventDao, and passes the list to markSending. It then converts each entity into a flat JSON
 * object and queues a TrackRequest on the other-request queue. The TrackResponseListener receives
 * the same list and later deletes it from the DAO or saves it back, depending on the outcome. The
 * DAO is the one held by DatabaseManager, created there on first construction if absent.
 */
package com.vallania.sdk.track.api;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.DatabaseManager;
import com.vallania.sdk.base.common.DatabaseManagerHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SqliteUtils;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.track.TrackEventEntity;
import com.vallania.sdk.track.db.TrackEventDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackEventSender extends TrackSenderBase {
    /**
     * Reloaded from settings on every upload; a setting of 0 or less falls back to 20.
     */
    public int batchSize = 20;
    /**
     * A static single-thread executor shared by all senders, so work submitted to it runs one task
     * at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final TrackEventDao database;
    public final Context context = AppContextHolder.getInstance().getContext();

    public TrackEventSender() {
        DatabaseManager manager = DatabaseManagerHolder.INSTANCE;
        if (SqliteUtils.isNullOrEmpty(manager.trackEventDao)) {
            manager.trackEventDao = new TrackEventDao(manager.context);
        }
        database = manager.trackEventDao;
    }

    public final void uploadEvents(TrackEventEntity trackEvent) {
        ArrayList events = new ArrayList();
        // The lock on this sender keeps the query and markSending of one upload from interleaving
        // with another upload on the same sender. JSON building and sending happen outside the
        // lock.
        synchronized (this) {
            events.add(trackEvent);

            try {
                this.batchSize = SettingManager.instance.settings.trackBatchSize;
                if (this.batchSize <= 0) {
                    this.batchSize = 20;
                }

                // The list always starts with the passed event, so it is never empty here. A batch
                // can hold batchSize + 1 entries, for example 21 with the default of 20.
                events.addAll(this.database.queryEvents(this.batchSize));
                if (!events.isEmpty()) {
                    this.database.markSending(events);
                }
            } catch (Exception e) {
                // A database failure is only logged; the upload continues with whatever the list
                // holds, which is at least the passed event.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "find data from db failed:", e);
            }
        }


        String path = "/event";
        String batchTrackUrl = SettingManager.instance.settings.trackUrl + path;
        RequestParams requestParams = new RequestParams(batchTrackUrl, 0);
        if (!events.isEmpty()) {
            JSONArray array = new JSONArray();

            for (int i = 0; i < events.size(); ++i) {
                TrackEventEntity event = (TrackEventEntity) events.get(i);
                // Stays null for a null entry, which is then left out of the array.
                JSONObject jsonObject = null;
                if (event != null) {
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("event_name", event.eventName);
                        jsonObject.put("session_id", event.sessionId);
                        jsonObject.put("event_id", event.eventId);
                        jsonObject.put("create_time", event.createTime);
                        // track_time is the time of sending, while create_time keeps the time
                        // stored in the entity.
                        jsonObject.put("track_time", System.currentTimeMillis());
                        jsonObject.put("polling", 0);
                        // retry carries the ordinal of eventType, which TrackResponseListener sets
                        // to TRACK_EVENT_TYPE_RETRY for failed batches.
                        jsonObject.put("retry", event.eventType.ordinal());
                        JSONObject extraJson = event.extras;
                        if (extraJson != null) {
                            // Extras are merged flat into the top-level object, skipping empty
                            // keys and any value that SqliteUtils.isNullOrEmpty rejects. Because
                            // put replaces existing keys, an extras key such as event_name
                            // overwrites the field set above.
                            Iterator<String> iterator = extraJson.keys();

                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object value = extraJson.get(key);
                                if (!TextUtils.isEmpty(key) && !SqliteUtils.isNullOrEmpty(value)) {
                                    jsonObject.put(key, value);
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        // After a JSONException, the partly filled object is still added below if
                        // it received at least one field.
                        VallaniaLog.log(
                                VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ReportService compose data failed, ex:", ex
                        );
                    }
                }

                if (jsonObject != null && jsonObject.length() > 0) {
                    array.put(jsonObject);
                }
            }

            // If no entry produced JSON, nothing is sent and no listener is created.
            if (array.length() > 0) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "send track data :", array.toString());
                requestParams.addBody("data", array);
                // The listener gets the full events list, including entries skipped above, so the
                // whole batch is deleted or saved back together.
                TrackRequest request = new TrackRequest(this.context, requestParams, new TrackResponseListener(this, events));
                Networking.getOtherRequestQueue().add(request);
            }
        }
    }
}
