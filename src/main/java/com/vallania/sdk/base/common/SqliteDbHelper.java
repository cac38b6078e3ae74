package com.vallania.sdk.base.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's campaign database: the table zm_campaign holds the ads received (CampaignDao). */
public final class SqliteDbHelper extends SQLiteOpenHelper {
    private static volatile SqliteDbHelper instance;

    private SqliteDbHelper(Context context) {
        super(context, "vallania_campaign.db", null, 1);
    }

    public static synchronized SqliteDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE zm_campaign (campaign_id TEXT PRIMARY KEY, is_hb INTEGER, unit_id TEXT, ad_type TEXT,"
                + " ad_group_id TEXT, bundle TEXT, campaign_status INTEGER, extend_type INTEGER, create_time INTEGER,"
                + " expire INTEGER, price REAL, campaign_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
