/*
 * Decides, for one downloading asset, when enough of it has arrived to count as ready, and reports
 * that once to AssetResultCallback. A non-video asset is ready at the progress threshold. A video
 * asset must also pass VideoPlayerUtil.canPlay; if it does not, later progress events are ignored
 * and only the listener's completion can finish it.
 */
package com.vallania.sdk.flow.components;

import android.text.TextUtils;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.video.player.VideoPlayerUtil;

import java.util.concurrent.atomic.AtomicBoolean;

class AssetProgressCallback implements AssetDownloadComponent.DownloadCallback {
    /**
     * Cleared when a video fails the playability check; from then on every progress event returns
     * early.
     */
    public final AtomicBoolean progressAllowed;
    public final AssetResultCallback resultCallback;
    /**
     * Minimum progress from the asset config. For example, with 30, a non-video asset reports
     * success on the first event of 30 or more, with that progress as its data.
     */
    public final int progressThreshold;
    /**
     * Shared with AssetDownloadListener; whichever side flips it first sends the only report for
     * this asset.
     */
    public final AtomicBoolean finished;
    public final boolean completeOnProgress;

    public AssetProgressCallback(int progressThreshold, AtomicBoolean finished, AtomicBoolean progressAllowed, AssetResultCallback resultCallback, boolean completeOnProgress) {
        this.progressThreshold = progressThreshold;
        this.finished = finished;
        this.progressAllowed = progressAllowed;
        this.resultCallback = resultCallback;
        this.completeOnProgress = completeOnProgress;
    }

    public final void onProgress(int progress, String assetType, String url) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, url = " + url + "   progress = " + progress);
        if (progress < progressThreshold || finished.get()) {
            return;
        }
        // 确认上一次是否可以回调
        if (!progressAllowed.get()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, can not callback when progressing");
            return;
        }
        if (!TextUtils.equals(assetType, "video")) {
            onAssetFinished(progress, assetType, url);
            return;
        }
        boolean canPlayVideo = VideoPlayerUtil.canPlay(url);
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, canPlayVideo = " + canPlayVideo);
        if (canPlayVideo) {
            onAssetFinished(progress, assetType, url);
        } else {
            progressAllowed.set(false);
        }
    }

    public final void onAssetFinished(int progress, String assetType, String url) {
        // compareAndSet lets only the first caller report, whether the threshold was reached or
        // the file completed.
        if (finished.compareAndSet(false, true)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], asset finish , url = " + url + "   progress = " + progress);
            resultCallback.reportResult(true, completeOnProgress, url, progress);
        }
    }

}
