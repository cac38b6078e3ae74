/*
 * Maps a method name plus a typed parameter to operations on the campaign table: deleting by unit
 * id or by campaign id, updating status, querying top campaigns and inserting. execute chooses the
 * operation by both the method name and the runtime type of params. It then runs the operation on
 * the calling thread, or queues the same method on a single-thread executor so queued operations
 * run one at a time in submission order. Results reach the caller only through
 * ApiResultCallback.onResult, as a list, a row id, a message string or an exception. Several
 * successful paths never call it.
 */
package com.vallania.sdk.flow.api;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.CampaignDaoHolder;
import com.vallania.sdk.base.common.campaign.db.CampaignDao;
import com.vallania.sdk.base.common.campaign.db.CampaignDbCallback;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.util.ObjectUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库API提供者。
 * 通过数据库执行Campaign的增删改查（CRUD）操作的API实现。
 * 该类集成了同步与异步操作，并统一通过 ApiResultCallback 返回执行结果。
 *
 */
public class DatabaseApiProvider implements ApiProvider {
    /**
     * 执行指定的数据库操作方法。
     * 未知方法名或执行过程中的异常只会被记录日志，不会向外抛出。
     *
     * @param method     数据库操作方法名，目前支持 "delete"、"deleteByUnitId"、"query"、"update"、"insert"
     * @param params     调用参数，可为 AdResponse、String、int 等
     * @param options    API调用选项（当前未使用）
     * @param context    上下文对象，可用于数据库更新
     * @param async      是否异步执行
     * @param callback   结果回调，通过 onSuccess 或 onFailure 返回
     */
    @Override
    public final void execute(String method, Object params, ApiCallOptions options, ComponentContext context, boolean async,
                        ApiResultCallback callback) {
        // Only exceptions thrown synchronously are caught here: the unknown-method
        // IllegalArgumentException, or a NullPointerException from switching on a null method.
        // They are logged and the callback is never told. Work queued on the executor is outside
        // this try.
        try {
            switch (method) {
                // A params value that is neither a String nor an AdResponse falls through to break
                // with no action and no callback.
                case "delete": {
                    if (params instanceof String) {
                        // 删除某单元 ID 下所有 Campaign
                        String unitId = (String) params;
                        if (async) {
                            // The String form of "delete" uses the raw-SQL path, which treats an
                            // empty unit id as a silent no-op. "deleteByUnitId" instead reports
                            // that case to the callback.
                            deleteCampaignsByUnitIdAsync(unitId, callback);
                        } else {
                            deleteCampaignsByUnitId(unitId, callback);
                        }
                    } else if (params instanceof AdResponse) {
                        // 删除某个 Campaign 记录
                        AdResponse adResponse = (AdResponse) params;
                        if (async) {
                            deleteCampaignAsync(adResponse, callback);
                        } else {
                            deleteCampaign(adResponse, callback);
                        }
                    }
                    break;
                }

                // Goes through the DAO's deleteCampaignsForUnit. A null or empty unit id is
                // reported as a message string rather than ignored.
                case "deleteByUnitId": {
                    if (params instanceof String) {
                        // 删除某单元 ID 下所有 Campaign
                        String unitId = (String) params;
                        if (async) {
                            deleteCampaignsByUnitIdAsyncSafe(unitId, callback);
                        } else {
                            deleteCampaignsByUnit(unitId, callback);
                        }
                    }
                    break;
                }

                // params must be a boxed Integer. A Long or a String holding a number is ignored
                // silently.
                case "query": {
                    if (params instanceof Integer) {
                        int adType = (Integer) params;
                        if (async) {
                            queryCampaignAsync(adType, callback);
                        } else {
                            queryCampaign(adType, callback);
                        }
                    }
                    break;
                }

                // An AdResponse sets that campaign's status to 1. An Integer is passed as the
                // status value for the campaign stored under "adResponse" in the context.
                case "update": {
                    if (params instanceof AdResponse) {
                        AdResponse adResponse = (AdResponse) params;
                        if (async) {
                            updateCampaignRecordAsync(adResponse, callback);
                        } else {
                            updateCampaignRecord(adResponse, callback);
                        }
                    } else if (params instanceof Integer) {
                        final int expires = (Integer) params;
                        if (async) {
                            updateCampaignAsync(expires, context, callback);
                        } else {
                            updateCampaign(expires, context, callback);
                        }
                    }
                    break;
                }

                case "insert": {
                    if (params instanceof AdResponse) {
                        AdResponse adResponse = (AdResponse) params;
                        if (async) {
                            insertCampaignAsync(adResponse, callback);
                        } else {
                            insertCampaign(adResponse, callback);
                        }
                    }
                    break;
                }

                default:
                    // This exception never leaves execute, because the catch below swallows it
                    // after logging.
                    throw new IllegalArgumentException("Unknown method: ".concat(method));
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DatabaseApiProvider] execute failed: ", e));
        }
    }

    /** 线程池，用于异步执行数据库操作 */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // ================== 异步操作封装 ==================

    public final void updateCampaignAsync(int type, ComponentContext context, ApiResultCallback callback) {
        // Each Async variant submits the matching method to the single worker thread and returns
        // at once. Callbacks for these calls therefore run on the executor's thread, not the
        // caller's.
        executor.execute(() -> updateCampaign(type, context, callback));
    }

    public final void updateCampaignRecordAsync(AdResponse adResponse, ApiResultCallback callback) {
        executor.execute(() -> updateCampaignRecord(adResponse, callback));
    }

    public final void queryCampaignAsync(int type, ApiResultCallback callback) {
        executor.execute(() -> queryCampaign(type, callback));
    }

    public final void insertCampaignAsync(AdResponse adResponse, ApiResultCallback callback) {
        executor.execute(() -> insertCampaign(adResponse, callback));
    }

    public final void deleteCampaignsByUnitIdAsync(String unitId, ApiResultCallback callback) {
        executor.execute(() -> deleteCampaignsByUnitId(unitId, callback));
    }

    /**
     * Despite the name pairing, this queues deleteCampaignsByUnit (the DAO path with the empty-id
     * message), not deleteCampaignsByUnitId.
     */
    public final void deleteCampaignsByUnitIdAsyncSafe(String unitId, ApiResultCallback callback) {
        executor.execute(() -> deleteCampaignsByUnit(unitId, callback));
    }

    public final void deleteCampaignAsync(AdResponse adResponse, ApiResultCallback callback) {
        executor.execute(() -> deleteCampaign(adResponse, callback));
    }

    // ================== 更新逻辑 ==================

    /**
     * 按传入的状态值更新 Campaign
     */
    public static void updateCampaign(int type, ComponentContext context, ApiResultCallback callback) {
        // A null context or a missing "adResponse" entry makes this a silent no-op with no
        // callback. An entry of another type fails the cast, and the ClassCastException is passed
        // to the callback.
        try {
            AdResponse adResponse = null;
            if(context != null){
                adResponse = (AdResponse) context.get("adResponse");
            }
            if (adResponse != null) {
                final CampaignDao dao = CampaignDaoHolder.instance.getDao();
                // Success is not reported; only a failure reaches the callback.
                dao.updateCampaignStatus(type, adResponse.getId());
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to update campaign", e);
            callback.onResult(e);
        }
    }

    /**
     * 将 Campaign 状态更新为 1
     */
    public final void updateCampaignRecord(AdResponse adResponse, ApiResultCallback callback) {
        // The status written is always 1 here. A null adResponse causes a NullPointerException
        // from getId, which is caught and passed to the callback.
        try {
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            dao.updateCampaignStatus(1, adResponse.getId());
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to update campaign", e);
            callback.onResult(e);
        }
    }

    // ================== 查询逻辑 ==================

    /**
     * 查询 Campaign 数据
     */
    public static void queryCampaign(int type, ApiResultCallback callback) {
        try {
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            // A null result from the DAO would make isEmpty throw. The catch below would then send
            // that exception to the callback.
            ArrayList retRank = dao.queryTopCampaigns(type);
            if (!retRank.isEmpty()) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Campaign queried successfully");
                callback.onResult(retRank);
            } else {
                // An empty result arrives as a String, so callers must check the type of the
                // onResult argument to tell a list from this message.
                callback.onResult("Campaign queried failed,results is empty!");
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign", e);
            callback.onResult(e);
        }
    }

    // ================== 插入逻辑 ==================

    /**
     * 插入 Campaign 数据
     */
    public static void insertCampaign(AdResponse adResponse, ApiResultCallback callback) {
        try {
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            // The insert is handed to the DAO's own insertCampaignAsync. The result reaches the
            // caller only through this CampaignDbCallback, not when this method returns.
            dao.insertCampaignAsync(adResponse, new CampaignDbCallback() {
                @Override
                public void onSuccess(Serializable data) {
                    // The success payload is expected to be the inserted row id as a Long, which
                    // is forwarded unchanged.
                    Long rowId = (Long) data;
                    callback.onResult(rowId);
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Campaign inserted successfully");
                }

                @Override
                public void onError(Throwable throwable) {
                    // The callback is invoked before logging, so the log entry is still written
                    // after onResult returns normally.
                    callback.onResult(throwable);
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            ThrowableFormatter.format("Campaign inserted failed, error:", throwable));
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while starting the insert land here. Unlike the other
            // operations, they are only logged and the callback is not called.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to insert campaign", e);
        }
    }

    // ================== 删除逻辑 ==================

    /**
     * 按单元ID删除 Campaign
     */
    public static void deleteCampaignsByUnit(String unitId, ApiResultCallback callback) {
        // TextUtils.isEmpty is true for both null and "", so either is reported to the callback as
        // a message string before the DAO is touched.
        if (TextUtils.isEmpty(unitId)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign, unitId is empty!");
            callback.onResult("Failed to delete campaign, unitId is empty!");
            return;
        }

        try {
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            // A successful delete sends nothing to the callback.
            dao.deleteCampaignsForUnit(unitId);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign", e);
            callback.onResult(e);
        }
    }

    /**
     * 按单元ID直接执行 SQL 删除 Campaign，单元ID为空时不做任何操作
     */
    public static void deleteCampaignsByUnitId(String unitId, ApiResultCallback callback) {
        // Runs a parameterised DELETE on zm_campaign.unit_id directly through the DAO's dbHelper
        // instead of a DAO method. For example, unitId "u1" deletes every row whose unit_id is
        // "u1".
        try {
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            if (!TextUtils.isEmpty(unitId)) {
                try {
                    SQLiteDatabase writableDatabase = dao.dbHelper.getWritableDatabase();
                    // If the database is null or closed, the delete is skipped with no log and no
                    // callback.
                    if (!ObjectUtil.isNull(writableDatabase) && writableDatabase.isOpen()) {
                        writableDatabase.execSQL("DELETE FROM zm_campaign WHERE unit_id = ?", new Object[]{unitId});
                    }
                } catch (Exception e) {
                    DeveloperLog.LogD("CampaignDao", e.getMessage());
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign", e);
            callback.onResult(e);
        }
    }

    /**
     * 删除 Campaign 数据
     */
    public static void deleteCampaign(AdResponse adResponse, ApiResultCallback callback) {
        // A null adResponse is reported as a message string. Every later step depends on its id.
        if (adResponse == null) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign, adResponse is null!");
            callback.onResult("Failed to delete campaign, adResponse is null!");
            return;
        }

        try {
            final String creativeId = adResponse.getId();
            final CampaignDao dao = CampaignDaoHolder.instance.getDao();
            // An empty id is skipped silently. Otherwise getId is matched against the campaign_id
            // column.
            if (!TextUtils.isEmpty(creativeId)) {
                try {
                    SQLiteDatabase writableDatabase = dao.dbHelper.getWritableDatabase();
                    if (!ObjectUtil.isNull(writableDatabase) && writableDatabase.isOpen()) {
                        writableDatabase.execSQL("DELETE FROM zm_campaign WHERE campaign_id = ? ", new Object[]{creativeId});
                    }
                } catch (Exception e) {
                    // As in deleteCampaignsByUnitId, database errors stop here and never reach the
                    // callback.
                    DeveloperLog.LogD("CampaignDao", e.getMessage());
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to delete campaign", e);
            callback.onResult(e);
        }
    }
}
