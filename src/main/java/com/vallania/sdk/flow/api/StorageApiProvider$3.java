/*
 * Turns a FileDownloadManager completion into a storage API result: the callback receives the
 * downloaded File on success or an Exception on failure.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.File;

class StorageApiProvider$3 implements FileDownloadManager.FileDownloadListener {
    public final ApiResultCallback callback;

    public StorageApiProvider$3(ApiResultCallback apiResultCallback) {
        this.callback = apiResultCallback;
    }

    @Override
    public final void onFinished(File file, String filePath) {
        try {
            // A File that does not exist counts as failure; the Exception's message is filePath,
            // so callers read the path from getMessage().
            if (file == null || !file.exists()) {
                this.callback.onResult(new Exception(filePath));
            } else {
                this.callback.onResult(file);
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback are logged here instead of reaching the download
            // manager.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [StorageApiProvider] downloadFile call back onFinished failed: ", e));
        }
    }
}
