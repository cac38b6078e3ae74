/*
 * Adapts FileDownloadManager's listener to one asset's AssetProgressCallback, tagging each event
 * with the asset type and URL. Progress is passed straight through. Completion either finishes the
 * asset at progress 100 or reports a failure, and any exception from the callbacks is only logged.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.File;

/**
 * 下载回调
 */
class AssetDownloadListener implements FileDownloadManager.FileDownloadListener {
    public final AssetProgressCallback callback;
    public final String assetType;
    public final String url;

    public AssetDownloadListener(AssetProgressCallback callback, String assetType, String url) {
        this.callback = callback;
        this.assetType = assetType;
        this.url = url;
    }

    @Override
    public final void onProgress(int progress) {
        try {
            callback.onProgress(progress, assetType, url);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadAsset onProgress callback cause Failed: " + e);
        }
    }

    @Override
    public final void onFinished(File file, String error) {
        try {
            {
                // A file that exists completes the asset; if the progress threshold already
                // completed it, the shared finished flag turns this into a no-op.
                if (file != null && file.exists()) {
                    file.getPath();
                    callback.onAssetFinished(100, assetType, url);
                } else {
                    Exception exception = new Exception("download url = " + url + "  error = " + error);
                    // A failure is reported only if nothing was reported yet, so a download that
                    // passed its threshold and then failed still counts as a success.
                    if (callback.finished.compareAndSet(false, true)) {
                        callback.resultCallback.reportResult(false, callback.completeOnProgress, url, exception);
                    }
                }
                return;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadAsset onFinished callback cause Failed: " + e);
        }
    }
}
