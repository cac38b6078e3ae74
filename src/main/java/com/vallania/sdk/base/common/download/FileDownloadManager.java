package com.vallania.sdk.base.common.download;

import com.vallania.sdk.base.common.download.internal.DownloadRequestQueue;
import com.vallania.sdk.base.common.download.listener.OnDownloadListener;
import com.vallania.sdk.base.common.download.model.DownloadError;
import com.vallania.sdk.base.common.download.request.DownloadRequest;
import com.vallania.sdk.base.common.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads URLs into the FileCache, one download per URL; a cached URL is answered at once. */
public final class FileDownloadManager {
    /** The progress (percent) of the downloads running. */
    public static final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<>();

    public interface FileDownloadListener {
        /** The cached file, or null with the error. */
        void onFinished(File file, String error);

        default void onProgress(int progress) {
        }
    }

    private FileDownloadManager() {
    }

    /** Downloads [url]; [listener] (none for a prefetch) is told its progress and end. */
    public static void downloadFile(String url, FileDownloadListener fileListener) {
        FileDownloadListener listener = fileListener != null ? fileListener : (file, error) -> { };
        File cached = FileCache.getCacheFile(url);
        if (cached.exists()) {
            listener.onProgress(100);
            listener.onFinished(cached, "");
            return;
        }
        DownloadRequest request = DownloadRequestQueue.instance.requests.get(url);
        if (request == null) {
            request = new DownloadRequest(url);
        }
        request.start(new OnDownloadListener() {
            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onDownloadFinished(File file, DownloadError error) {
                listener.onFinished(file, error == null ? "" : error.message);
            }
        });
    }

    public static void downloadFileAsync(String url, FileDownloadListener listener) {
        TaskExecutor.execute(() -> downloadFile(url, listener), "FileDownloadManager-downloadFileAsync");
    }
}
