package com.vallania.sdk.base.common;

import android.content.Context;

import com.vallania.sdk.track.db.TrackEventDao;

/** The SDK's tracking database. */
public final class DatabaseManager {
    public final Context context = AppContextHolder.getInstance().getContext();
    public volatile TrackEventDao trackEventDao;
}
