/*
 * Bridges the download layer to the ad flow install step. When a download reports a file that
 * exists, it hands that file to AdFlowFileManager.installDownloadedFile. Otherwise it reports the
 * failure, with the download error text, to the AdFlowDownloadListener.
 */
package com.vallania.sdk.flow.config;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.download.listener.OnDownloadListener;
import com.vallania.sdk.base.common.download.model.DownloadError;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.FileUtils;

import java.io.File;

public final class AdFlowDownloadCallback implements OnDownloadListener {
    public final AdFlowDownloadListener listener;
    public final AdFlowFileManager fileManager;

    public AdFlowDownloadCallback(AdFlowFileManager fileManager, AdFlowDownloadListener listener) {
        this.fileManager = fileManager;
        this.listener = listener;
    }

    @Override
    public void onDownloadFinished(File file, DownloadError error) {
        try {
            // The listener has to be reached on both paths, because its onFinished clears the
            // manager's fetching flag that blocks further downloads.
            if (FileUtils.fileExists(file)) {
                AdFlowFileManager.installDownloadedFile(file, this.listener);
            } else {
                this.listener.onFinished(null, "download ad flow config failed, e = " + error);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(
                    "    >> [AdFlowFileManager] downloadAdFlowFile onFinished Failed: ", e));
        }
    }
}
