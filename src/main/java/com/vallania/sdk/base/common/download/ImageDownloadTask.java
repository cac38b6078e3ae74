package com.vallania.sdk.base.common.download;

import android.widget.ImageView;

/** An image being fetched into an ImageView; cancel() keeps it from being set. */
public final class ImageDownloadTask {
    public String url;
    public ImageView imageView;
    public ImageDownloadCallback callback;
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        imageView = null;
    }
}
