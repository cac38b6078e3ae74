/*
 * Stores ad responses as rows of the zm_campaign table and reads them back, highest price first.
 * Each row keeps a few columns used for filtering (unit_id, campaign_status, create_time, expire,
 * price) plus the whole response as JSON in campaign_data, which is the only column turned back
 * into AdResponse objects. A row counts as valid when its status is 1 and create_time + expire is
 * later than the current clock. Rows with status 2 or a passed expiry are the ones removed per
 * unit. The async methods run the synchronous ones on one worker thread and report through
 * CampaignDbCallback.
 */
package com.vallania.sdk.base.common.campaign.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vallania.sdk.base.common.SqliteDbHelper;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.util.SqliteUtils;
import com.vallania.sdk.base.network.AdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CampaignDao {

    public final SqliteDbHelper dbHelper;
    /**
     * A single-thread executor, so async inserts and queries run one at a time in the order they
     * were submitted.
     */
    public final ExecutorService executor;

    public CampaignDao(Context ctx) {
        dbHelper = SqliteDbHelper.getInstance(ctx);
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Returns the row id from replace, or 0 when the response is null, the database is missing or
     * closed, or any exception is caught and logged.
     */
    public final long insertCampaign(AdResponse r) {
        if (SqliteUtils.isNull(r)) {
            return 0L;
        } else {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (!SqliteUtils.isNull(db) && db.isOpen()) {
                    ContentValues v = new ContentValues();
                    String requestId = r.getRequestId();
                    // A missing request id gets a random UUID, so such rows get distinct
                    // campaign_id values.
                    if (TextUtils.isEmpty(requestId)) {
                        requestId = UUID.randomUUID().toString();
                    }

                    v.put("campaign_id", requestId);
                    v.put("is_hb", r.isHB());
                    v.put("unit_id", r.getAdUnitId());
                    v.put("ad_type", r.getAdType());
                    v.put("ad_group_id", r.getAdGroupId());
                    v.put("bundle", r.getBundle());
                    v.put("campaign_status", r.getStatus());
                    v.put("extend_type", r.getExtendType());
                    v.put("create_time", r.getCreateTime());
                    // Scaled by 1000 because the queries add expire to create_time and compare
                    // with System.currentTimeMillis(); for example, an expire of 30 is stored as
                    // 30000.
                    v.put("expire", r.getExpire() * 1000);
                    v.put("price", r.getPrice());
                    String json = AdResponse.toJsonString(r);
                    // When the JSON is empty, campaign_data is left out of the row.
                    if (!TextUtils.isEmpty(json)) {
                        v.put("campaign_data", json.toString());
                    }

                    // replace inserts the row, or removes any row it clashes with on a unique
                    // constraint and inserts again; on error it returns -1.
                    return db.replace("zm_campaign", null, v);
                } else {
                    return 0L;
                }
            } catch (Exception e) {
                DeveloperLog.LogD("CampaignDao", e.getMessage());
                return 0L;
            }
        }
    }

    /**
     * Ignores status and expiry; a limit of zero or less means no LIMIT clause, so limit 5 gives
     * "... ORDER BY price DESC LIMIT 5" and limit 0 returns every row.
     */
    public final ArrayList<AdResponse> queryTopCampaigns(int limit) {
        ArrayList<AdResponse> campaignList = new ArrayList<>();

        String limitStr = limit > 0 ? " LIMIT " + limit : "";
        String sql = "SELECT * FROM zm_campaign ORDER BY price DESC" + limitStr;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (!SqliteUtils.isNull(db) && db.isOpen()) {
                cursor = db.rawQuery(sql, null);
                while (cursor != null && cursor.moveToNext()) {
                    String dataJson = cursor.getString(cursor.getColumnIndexOrThrow("campaign_data"));
                    campaignList.add(AdResponse.toAdResponse(dataJson));
                }
            }
        } catch (Exception e) {
            DeveloperLog.LogD("CampaignDao", e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        return campaignList;
    }


    /**
     * Example: with now at 1,030,000, a row with create_time 1,000,000 and expire 30,000 is left
     * out, because the sum must be strictly greater than now.
     */
    public final ArrayList<AdResponse> queryValidCampaigns(int limit, String unitId) {
        ArrayList<AdResponse> campaignList = new ArrayList<>();

        String limitStr = limit > 0 ? " LIMIT " + limit : "";
        String sql = "SELECT * FROM zm_campaign WHERE unit_id = ?  AND campaign_status = 1 AND (create_time + expire) > "
                + System.currentTimeMillis() + " ORDER BY price DESC" + limitStr;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (!SqliteUtils.isNull(db) && db.isOpen()) {
                cursor = db.rawQuery(sql, new String[]{unitId});
                while (cursor != null && cursor.moveToNext()) {
                    String dataJson = cursor.getString(cursor.getColumnIndexOrThrow("campaign_data"));
                    campaignList.add(AdResponse.toAdResponse(dataJson));
                }
            }
        } catch (Exception e) {
            DeveloperLog.LogD("CampaignDao", e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        return campaignList;
    }

    /**
     * Same filter as queryValidCampaigns, but also drops rows whose campaign_id is in
     * excludeSessionIds; the bind arguments are collected in the same order as the placeholders
     * appear.
     */
    public final ArrayList<AdResponse> queryValidCampaignsExcluding(String unitId,
                                                                    List<String> excludeSessionIds,
                                                                    int limit) {
        ArrayList<AdResponse> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        Cursor c = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM ").append("zm_campaign");
            sql.append(" WHERE ").append("unit_id").append(" = ? ");
            args.add(unitId);

            sql.append(" AND ").append("campaign_status").append(" = ").append(1);

            // For ["a", "b"] this yields "NOT IN (?,?)" with args [unitId, "a", "b"]; a null or
            // empty list adds no clause.
            if (excludeSessionIds != null && !excludeSessionIds.isEmpty()) {
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < excludeSessionIds.size(); i++) {
                    if (i > 0) placeholders.append(",");
                    placeholders.append("?");
                    args.add(excludeSessionIds.get(i));
                }
                sql.append(" AND ").append("campaign_id").append(" NOT IN (")
                        .append(placeholders).append(") ");
            }

            // The current time is fixed into the SQL text when the query is built, not when it
            // runs.
            sql.append(" AND (")
                    .append("create_time").append(" + ").append("expire").append(") > ")
                    .append(System.currentTimeMillis());

            sql.append(" ORDER BY price DESC");
            if (limit > 0) {
                sql.append(" LIMIT ").append(limit);
            }

            String query = sql.toString();
            DeveloperLog.LogD("CampaignDao", "getValidCampaignsByPriceWithUnInclude : sql = " + query);

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (!SqliteUtils.isNull(db) && db.isOpen()) {
                c = db.rawQuery(query, args.toArray(new String[0]));
                while (c != null && c.moveToNext()) {
                    String dataJson = c.getString(c.getColumnIndexOrThrow("campaign_data"));
                    list.add(AdResponse.toAdResponse(dataJson));
                }
            }
        } catch (Exception e) {
            DeveloperLog.LogD("CampaignDao", e.getMessage());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }


    /**
     * Any result of zero or less counts as failure, covering both the 0 from insertCampaign and
     * the -1 from replace.
     */
    public final void insertCampaignAsync(AdResponse campaign, CampaignDbCallback callback) {
        executor.submit(() -> {
            try {
                long result = insertCampaign(campaign);
                if (result <= 0) {
                    callback.onError(new Throwable("Campaign inserted failed, error: no adResponse inserted !"));
                    return;
                }
                callback.onSuccess(result);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    public final void deleteCampaignsForUnit(String unitId) {
        StringBuilder sql = new StringBuilder();
        // Deletes only where the expiry sum is strictly less than now, so a row whose sum equals
        // now is neither returned as valid nor deleted.
        sql.append("DELETE FROM zm_campaign WHERE unit_id = ?")
                .append(" AND (campaign_status = 2 OR (create_time + expire) < ")
                .append(System.currentTimeMillis()).append(")");
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (!SqliteUtils.isNull(db) && db.isOpen()) {
                db.execSQL(sql.toString(), new Object[]{unitId});
            }
        } catch (Exception e) {
            DeveloperLog.LogD("CampaignDao", e.getMessage());
        }
    }


    /**
     * An empty or null unitId submits nothing, so the callback is never called; otherwise at most
     * 10 valid campaigns are passed to onSuccess.
     */
    public final void queryCampaignsAsync(String unitId, CampaignDbCallback callback) {
        if (!TextUtils.isEmpty(unitId)) {
            executor.submit(() -> {
                try {
                    ArrayList<AdResponse> result = queryValidCampaigns(10, unitId);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * An empty campaignId does nothing; an id that matches no row updates nothing.
     */
    public final void updateCampaignStatus(int status, String campaignId) {
        if (!TextUtils.isEmpty(campaignId)) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                if (!SqliteUtils.isNull(db) && db.isOpen()) {
                    ContentValues v = new ContentValues();
                    v.put("campaign_status", status);
                    String selection = "campaign_id = ?";
                    String[] args = new String[]{campaignId};
                    // endTransaction in the finally block commits only if setTransactionSuccessful
                    // was reached; otherwise the update is rolled back.
                    db.beginTransaction();
                    db.update("zm_campaign", v, selection, args);
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                DeveloperLog.LogD("CampaignDao", e.getMessage());
            } finally {
                if (!SqliteUtils.isNull(db)) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        DeveloperLog.LogD("CampaignDao", "Transaction end error: " + e.getMessage());
                    }
                }
            }
        }
    }

}
