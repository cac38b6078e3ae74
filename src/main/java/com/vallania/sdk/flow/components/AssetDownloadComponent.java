/*
 * Downloads the assets an ad response needs and blocks the calling thread until every required
 * asset is ready or one has failed, then reports the outcome. execute reads the AdResponse from
 * the context and calls downloadAssets, which checks the cache, starts downloads and builds
 * downloadLatch. AssetResultCallback counts that latch down for each ready asset, and on the first
 * required failure it drains the latch and stores the exception in a shared reference. After the
 * wait, execute tracks the result, sets the response status and finishes through notifyFinished.
 * Only assets flagged completeOnProgress hold up or fail the run; the others are started, but
 * their outcome is only logged.
 */
package com.vallania.sdk.flow.components;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.util.AssetResourceUtil;
import com.vallania.sdk.base.common.util.CountDownLatchHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.DatabaseApiProvider;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleManager;
import com.vallania.sdk.flow.config.AssetType;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源下载 Component
 */
@SceneComponent(value = "asset_download", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class AssetDownloadComponent extends BaseComponent {

    /**
     * Empty marker type implemented by AssetProgressCallback; it declares no methods.
     */
    public interface DownloadCallback {}

    /**
     * Empty marker type implemented by AssetResultCallback; it declares no methods.
     */
    public interface DownloadAssetCallback {}

    /**
     * Rebuilt by each downloadAssets call that reaches the asset list, with one count per
     * completeOnProgress asset. AssetResultCallback counts it down and drains it, and execute's
     * finally block drains it. It is left as it was when downloadAssets returns before building
     * it.
     */
    public CountDownLatchHolder downloadLatch = null;
    /**
     * Elapsed-realtime stamp taken just before the downloads start; trackDownloadResult subtracts
     * it to get the m_download_end duration.
     */
    public long downloadStartTime = 0;
    /**
     * Kept so notifyFinished and the download-start event can reach the flow context outside
     * execute.
     */
    public ComponentContext flowContext;

    @Override
    public final void execute(ComponentContext context, MainThreadCallback mainThreadCallback, JSONObject componentParams) {
        this.params = componentParams;
        try {
            VallaniaLog.logDuration(35);
            flowContext = context;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start");

            AdResponse adResponse = (AdResponse) context.get("adResponse");
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, adResponse = " + adResponse);
            // Without a response there is nothing to download, so the component fails at once with
            // code 20106.
            if (adResponse == null) {
                notifyFinished(mainThreadCallback, false, ComponentError.createCustomInternalMsg(20106, "adResponse is null in context when download asset, Component failed!"));
                return;
            }

            TemplateStyleManager.instance.apply(adResponse.getTemplateStyleId(), adResponse.getTemplateStyleUrl());

            downloadStartTime = SystemClock.elapsedRealtime();
            VallaniaLog.logDuration(36);

            // Holds the first exception from any required asset. AssetResultCallback fills it with
            // compareAndSet, so later failures do not overwrite it, and a null value after the
            // wait means success.
            AtomicReference<Exception> downloadExpRef = new AtomicReference<>(null);

            try {
                // The return value counts only required assets sent to the network; cached ones
                // already counted the latch down synchronously. Example: with three required
                // assets and one cached, the latch starts at 3, the cache hit brings it to 2, the
                // method returns 2, and await ends after both downloads report. When it returns 0
                // there is nothing pending, so there is no wait.
                int currentRequestNum = downloadAssets(context, adResponse, new AssetResultCallback(AssetDownloadComponent.this, downloadExpRef));
                if (currentRequestNum > 0) {
                    downloadLatch.latch.await();
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadExpRef Failed: " + e);
                // A failure or interruption while waiting counts as a download failure, and the
                // interrupt flag is restored for the caller.
                downloadExpRef.compareAndSet(null, e);
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                // 确保在出现异常或正常结束时，都不会卡住线程
                if (downloadLatch != null && downloadLatch.latch.getCount() >= 0) {
                    // Setting done first stops later success reports from counting down, and the
                    // drain leaves the latch at zero, because downloads may keep reporting after
                    // execute moves on.
                    downloadLatch.done = true;
                    while (downloadLatch.latch.getCount() > 0) {
                        downloadLatch.latch.countDown();
                    }
                }
            }

            VallaniaLog.logDuration(38);
            Exception e = downloadExpRef.get();
            VallaniaLog.logDuration(39);
            boolean isComponentSuccess = e == null;

            trackDownloadResult(adResponse, context, isComponentSuccess);

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], Component Finished, isComponentSuccess = " + isComponentSuccess);
            adResponse.setStatus(isComponentSuccess ? 1 : 2);
            VallaniaLog.logDuration(40);
            if (!isComponentSuccess) {
                // On failure the database provider is created on the shared manager if absent,
                // then asked to run an update with value 2.
                ApiProviderManager manager = ApiProviderManager.getInstance();
                if (manager.databaseProvider == null) {
                    manager.databaseProvider = new DatabaseApiProvider();
                }
                manager.databaseProvider.execute("update", 2, null, context, true, null);
                VallaniaLog.logDuration(41);
            }
            // 异步更新设备内存信息
            DeviceMetaData deviceMetaData = DeviceMetaData.instance;
            // The memory query runs on the task executor, so it does not delay the finish
            // callback.
            TaskExecutor.execute(deviceMetaData::queryMemoryInfo, "ZMDeviceMetaData-updateDeviceMemoryInfo");
            notifyFinished(mainThreadCallback, isComponentSuccess, e == null ? null : ComponentError.createCustomInternalMsg(20106, "download Exp " + e.getMessage()));
        } catch (Exception e) {
            // Any unexpected exception in the run still ends in a failure callback with code
            // 20106.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to download assets", e);
            notifyFinished(mainThreadCallback, false, ComponentError.createCustomInternalMsg(20106, "Failed to download assets " + e.getMessage()));
        }
    }

    /**
     * Sets load_campaign_status to finish before reporting, on success and on failure alike. If
     * reporting throws, it reports once more as a failure with code 20106.
     */
    public final void notifyFinished(MainThreadCallback mainThreadCallback, boolean isSuccess, ComponentError componentError) {
        try {
            if (flowContext != null) {
                flowContext.put("load_campaign_status", "finish");
            }
            notifyResult(mainThreadCallback, isSuccess, componentError, flowContext);
        } catch (Exception e) {
            notifyResult(mainThreadCallback, false, ComponentError.createCustomInternalMsg(20106, "Failed to callBack " + e.getMessage()), flowContext);
        }
    }

    /**
     * 下载资源
     *
     * @param context               ComponentContext
     * @param adResponse            AdResponse
     * @param downloadResultHandler AssetResultCallback
     * @return int 需要等待下载完成的资源数量
     */
    public final int downloadAssets(ComponentContext context, AdResponse adResponse, AssetResultCallback downloadResultHandler) {
        // Returning 0 without building a latch means execute does not wait.
        if (context == null) return 0;

        String type = adResponse.getAdType();
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 广告类型: " + type);

        // The asset config comes from the ad type plus the context extras. With no config there is
        // nothing to download, and because no exception is recorded the component succeeds.
        JSONArray assetTypeConfigArray = AssetResourceUtil.getAssetTypeConfig(type, context.extras);
        if (assetTypeConfigArray == null || assetTypeConfigArray.length() == 0) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 未找到资源类型配置，跳过下载");
            return 0;
        }
        ArrayList<AssetType> assetTypes = AssetType.toAssetTypes(adResponse, assetTypeConfigArray);

        if (assetTypes.isEmpty()) return 0;
        int waitNum = 0;
        // waitNum counts every required asset, cached or not, because each one reports success
        // through the result callback and counts the latch down.
        for (AssetType assetType : assetTypes) if (assetType.completeOnProgress) waitNum++;
        downloadLatch = new CountDownLatchHolder(waitNum);

        // Only required assets that go to the network add to this count; execute uses it to decide
        // whether to wait.
        int startDownloadNum = 0;
        try {
            // A failure to track the start is only logged, so it cannot stop the downloads.
            TrackEvent trackEvent = new TrackEvent(
                    adResponse,
                    flowContext,
                    "m_download_start"
            ).addData("start_downloading_asset", "start downloading asset")
                    .addData("start_downloading_time", System.currentTimeMillis());
            TrackManager.getInstance().trackEvent(trackEvent);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  trackDownloadStart Failed: " + e);
        }
        for (AssetType assetType : assetTypes) {
            try {
                if (assetType != null) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, field = " + assetType.value);

                    int minProgress = assetType.minProgress;
                    boolean completeOnProgress = assetType.completeOnProgress;
                    // Only a non-empty string value is a usable URL; any other value is treated as
                    // an invalid field.
                    if (assetType.value != null && assetType.value instanceof String && !TextUtils.isEmpty((String) assetType.value)) {
                        AtomicBoolean progressFinished = new AtomicBoolean(false);
                        AtomicBoolean progressAllowed = new AtomicBoolean(true);
                        String url;
                        try {
                            url = (String) assetType.value;
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, request, url = " + url);
                            // A cache hit with an existing file reports success at once with
                            // progress 100 and skips the download; for a required asset this
                            // counts the latch down.
                            if (FileCache.isCached(100, url)) {
                                File cacheFile = FileCache.getCacheFile(url);
                                if (cacheFile != null && cacheFile.exists()) {
                                    downloadResultHandler.reportResult(true, completeOnProgress, url, 100); // cache status callback
                                    continue;
                                }
                            }
                            // 需要等待完成的资源计数
                            if (completeOnProgress) {
                                startDownloadNum++;
                            }
                        } catch (Exception e) {
                            // 检查缓存异常
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, check cache Exception, e = " + e);
                            // A failed cache check on a required asset drains the latch and ends
                            // the loop, returning only the downloads started so far; an optional
                            // asset is simply skipped.
                            downloadResultHandler.reportResult(false, completeOnProgress, "", new Exception("check cache Exception, field = " + assetType.value + "   e = " + e));
                            if (completeOnProgress) {
                                return startDownloadNum;
                            } else {
                                continue;
                            }
                        }
                        // Each download gets its own finished and progressAllowed flags. They are
                        // shared between the progress callback and the listener, so each
                        // downloaded asset reports at most once.
                        AssetProgressCallback downloadCallback = new AssetProgressCallback(minProgress, progressFinished, progressAllowed, downloadResultHandler, completeOnProgress);
                        FileDownloadManager.downloadFile(url, new AssetDownloadListener(downloadCallback, assetType.type, url));
                    } else {
                        // 字段无效，跳过当前元素
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, field is not valid, continue");
                        // Same rule as a cache failure: a required asset with an invalid value
                        // fails the run and ends the loop early.
                        downloadResultHandler.reportResult(false, completeOnProgress, "", new Exception("field is not valid, field = " + assetType.value));
                        if (completeOnProgress) {
                            return startDownloadNum;
                        } else {
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                // Any other per-asset exception is logged, and the loop moves on to the next
                // asset.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  assetType traverse Failed: " + e);
            }
        }
        return startDownloadNum;
    }


    /**
     * 记录下载结束的track事件
     *
     * @param adResponse         AdResponse
     * @param flowContext        ComponentContext
     * @param isComponentSuccess boolean
     */
    public final void trackDownloadResult(AdResponse adResponse, ComponentContext flowContext, boolean isComponentSuccess) {
        // All three events share one try block, so an exception skips the rest. For example, if
        // loadStartTime is missing on success, converting it to long fails and m_download_end is
        // not sent.
        try {
            TrackEvent site = new TrackEvent(adResponse, flowContext, "load_lifecycle").addData("site", isComponentSuccess ? "asset_download_success" : "asset_download_failed");
            TrackManager.getInstance().trackEvent(site);
            if (isComponentSuccess) {
                long loadStartTime = flowContext == null ? 0 : (long) flowContext.get("loadStartTime");
                // The duration is the time since the flow's loadStartTime; it is 0 when that value
                // is 0 or the context is null.
                TrackEvent loadReady = new TrackEvent(adResponse, flowContext, "load_ready").addData("duration", loadStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - loadStartTime);
                TrackManager.getInstance().trackEvent(loadReady);
            }
            TrackEvent trackEnd = new TrackEvent(adResponse, flowContext, "m_download_end")
                    .addData("duration", SystemClock.elapsedRealtime() - downloadStartTime)
                    .addData("status", isComponentSuccess ? "success" : "failed");
            TrackManager.getInstance().trackEvent(trackEnd);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  trackDownloadEnd Failed: " + e);
        }
    }

}
