package com.vallania.sdk.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallania.sdk.track.TrackEventEntity;
import com.vallania.sdk.track.TrackEventType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The events table: events whose send failed wait here for the next batch. */
public final class TrackEventDao extends SQLiteOpenHelper {
    private static final String TABLE = "track_event";

    public TrackEventDao(Context context) {
        super(context, "vallania_track.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (event_id TEXT PRIMARY KEY, event_name TEXT, session_id TEXT,"
                + " create_time INTEGER, event_type INTEGER, extras TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Up to [limit] events that are not being sent, oldest first. */
    public synchronized List<TrackEventEntity> queryEvents(int limit) throws Exception {
        List<TrackEventEntity> events = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, "status != 2", null, null, null, "create_time", String.valueOf(limit))) {
            while (c.moveToNext()) {
                TrackEventEntity event = new TrackEventEntity();
                event.eventId = c.getString(c.getColumnIndexOrThrow("event_id"));
                event.eventName = c.getString(c.getColumnIndexOrThrow("event_name"));
                event.sessionId = c.getString(c.getColumnIndexOrThrow("session_id"));
                event.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                event.eventType = TrackEventType.values()[c.getInt(c.getColumnIndexOrThrow("event_type"))];
                event.extras = new JSONObject(c.getString(c.getColumnIndexOrThrow("extras")));
                event.status = c.getInt(c.getColumnIndexOrThrow("status"));
                events.add(event);
            }
        }
        return events;
    }

    public synchronized void markSending(List<TrackEventEntity> events) {
        for (TrackEventEntity event : events) {
            event.status = 2;
        }
        saveEvents(events);
    }

    public synchronized void saveEvents(List<TrackEventEntity> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (TrackEventEntity event : events) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.eventId);
            values.put("event_name", event.eventName);
            values.put("session_id", event.sessionId);
            values.put("create_time", event.createTime);
            values.put("event_type", event.eventType.ordinal());
            values.put("extras", String.valueOf(event.extras));
            values.put("status", event.status);
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public synchronized void deleteEvents(List<TrackEventEntity> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (TrackEventEntity event : events) {
            db.delete(TABLE, "event_id = ?", new String[]{event.eventId});
        }
    }
}
