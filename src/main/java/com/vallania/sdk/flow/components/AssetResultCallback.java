/*
 * Applies each asset's result to the owning component's latch and to the exception reference that
 * execute reads after waiting. Results of assets that are not flagged completeOnProgress are only
 * logged.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

class AssetResultCallback implements AssetDownloadComponent.DownloadAssetCallback {

    public final AssetDownloadComponent component;
    /**
     * The same reference execute created as downloadExpRef; it holds the first failure.
     */
    public final AtomicReference reference;

    public AssetResultCallback(AssetDownloadComponent component, AtomicReference reference) {
        this.component = component;
        this.reference = reference;
    }

    /**
     * data is the progress value on success and an Exception on failure.
     */
    public final void reportResult(boolean isSuccess, boolean completeOnProgress, String url, Serializable data) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] onResult : " + isSuccess + "  completeOnProgress = " + completeOnProgress + "  url = " + url);
        VallaniaLog.logDuration(37);
        // onResult 只有 completeOnProgress 的 才需要作判定
        if (completeOnProgress) {
            try {
                if (isSuccess) {
                    {
                        // Once the latch is marked done, a later success no longer counts it down.
                        if (component.downloadLatch != null && !component.downloadLatch.done) {
                            component.downloadLatch.latch.countDown();
                        }
                    }
                } else {
                    // 设置下载异常
                    if (data instanceof Exception) {
                        // compareAndSet keeps only the first failure.
                        reference.compareAndSet(null, (Exception) data);
                    }
                    // 释放等待中的线程
                    if (component.downloadLatch != null) {
                        // One required failure ends the whole wait: done is set and the latch is
                        // drained, so execute resumes and finds the exception.
                        component.downloadLatch.done = true;
                        while (component.downloadLatch.latch.getCount() > 0) {
                            component.downloadLatch.latch.countDown();
                        }
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadExpRef onResult Failed: " + e);
            }
        }
    }
}
