/*
 * Receives the outcome of an ad flow config download and finishes the fetch that
 * AdFlowFileManager.checkConfigUpdate started. It clears the manager's fetching flag and tracks
 * the time elapsed since the start. On success it stores the downloaded version in preferences and
 * reloads AdFlowConfig from disk. On failure it tracks and logs the error text.
 */
package com.vallania.sdk.flow.config;

import android.os.SystemClock;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.io.File;

public final class AdFlowDownloadListener implements FileDownloadManager.FileDownloadListener {
    public final AdFlowFileManager fileManager;
    /**
     * Taken from SystemClock.elapsedRealtime when the fetch began, so the tracked duration is not
     * affected by wall-clock changes.
     */
    public final long startElapsed;
    public final String configVersion;

    public AdFlowDownloadListener(AdFlowFileManager fileManager, long elapsed, String downloadVersion) {
        this.fileManager = fileManager;
        this.startElapsed = elapsed;
        this.configVersion = downloadVersion;
    }

    @Override
    public void onFinished(File file, String error) {
        // Cleared first, before any step that might throw, so a later checkConfigUpdate can start
        // a new download even if the rest of this callback fails.
        fileManager.fetching = false;
        try {
            if (file != null && file.exists()) {
                long duration = SystemClock.elapsedRealtime() - startElapsed;
                TrackManager.getInstance().trackEvent(new TrackEvent(null, "adflow_download_end")
                        .addData("duration", duration));
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "fetching ad flow config, success");
                // Saving this version is what makes later checkConfigUpdate calls with the same
                // version skip the download.
                PreferenceStore.writeValue(PrefKeys.adFlowConfigVersion, configVersion);
                // Reloads through getLocalAdFlowConfig, which may still pick the bundled asset if
                // the downloaded file's minimum_supported_sdk_version is missing or compares
                // lower.
                AdFlowConfig.getInstance().updateFlowConfig();
            } else {
                long duration = SystemClock.elapsedRealtime() - startElapsed;
                TrackManager.getInstance().trackEvent(new TrackEvent(null, "download_adflow_failed")
                        .addData("duration", duration)
                        .addData("error_msg", error));
                VallaniaLog.log(VallaniaLog.SdkLogEvent.CUSTOM, "fetching ad flow config, failed, error = " + error);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(
                    "    >> [AdFlowFileManager] downloadAdFlowFile onFinished callback  Failed: ", e));
        }
    }
}
