package com.vallania.sdk.base.common.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.util.BitmapUtils;

import java.io.File;

/** Sets a downloaded image into its task's ImageView, on the main thread, unless the task was cancelled. */
public final class ImageDownloadCallback implements FileDownloadManager.FileDownloadListener {
    public final ImageDownloadTask task;

    public ImageDownloadCallback(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFinished(File file, String error) {
        Bitmap bitmap = file == null || task.cancelled ? null : BitmapUtils.decodeFile(file);
        if (bitmap != null) {
            TaskExecutor.INSTANCE.post(() -> {
                ImageView view = task.imageView;
                if (view != null && !task.cancelled) {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
