package com.vallania.sdk.base.common.download.request;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.download.internal.DownloadRequestQueue;
import com.vallania.sdk.base.common.download.listener.OnDownloadListener;
import com.vallania.sdk.base.common.download.model.DownloadError;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.network.Networking;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download of one URL into the FileCache (through the ad network's setting, as Networking's requests):
 * written to a part file, moved to its cache file when complete. Listeners that join a running download are
 * told its end too.
 */
public final class DownloadRequest {
    public final String url;
    private final List<OnDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private boolean finished;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public void start(OnDownloadListener listener) {
        DownloadRequest running = DownloadRequestQueue.instance.requests.putIfAbsent(url, this);
        if (running == null) {
            synchronized (this) {
                finished = false;
                listeners.add(listener);
            }
            TaskExecutor.execute(this::download, "DownloadRequest");
        } else if (!running.join(listener)) {
            start(listener);
        }
    }

    private synchronized boolean join(OnDownloadListener listener) {
        if (finished) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    private void download() {
        File target = FileCache.getCacheFile(url);
        File part = new File(target.getPath() + ".part");
        DownloadError error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Networking.rewrite(url)).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            report((int) (done * 100 / length));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot keep " + target);
            }
            report(100);
        } catch (Exception e) {
            part.delete();
            error = new DownloadError("download " + url + " failed: " + e);
        }
        synchronized (this) {
            finished = true;
            DownloadRequestQueue.instance.requests.remove(url, this);
        }
        FileDownloadManager.progress.remove(url);
        for (OnDownloadListener listener : listeners) {
            listener.onDownloadFinished(error == null ? target : null, error);
        }
    }

    private void report(int percent) {
        FileDownloadManager.progress.put(url, percent);
        for (OnDownloadListener listener : listeners) {
            listener.onProgress(percent);
        }
    }
}
