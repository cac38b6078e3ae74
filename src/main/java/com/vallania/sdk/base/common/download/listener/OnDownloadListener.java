package com.vallania.sdk.base.common.download.listener;

import com.vallania.sdk.base.common.download.model.DownloadError;

import java.io.File;

/** Told a download's progress and its end: the cached file, or null with the error. */
public interface OnDownloadListener {
    void onDownloadFinished(File file, DownloadError error);

    default void onProgress(int percent) {
    }
}
