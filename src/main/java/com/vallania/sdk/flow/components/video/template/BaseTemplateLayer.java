/*
 * Shared base for the fullscreen video template layers: each subclass supplies an
 * orientation-specific layout id and binds its own views, while this class owns one reusable image
 * download task and the container callback. Subclasses call loadImage during binding, and the
 * container later calls release, which cancels the task and drops the callback.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.download.ImageDownloadCallback;
import com.vallania.sdk.base.common.download.ImageDownloadTask;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;

/**
 * File: BaseTemplateLayer.java
 * Description: 模板层通用抽象基类，实现 TemplateLayer 的通用逻辑。
 *
 * 子类需实现 {@link #getLayoutId(int)} 返回对应设备方向的布局 ID，
 * 并在 bindData 中完成数据绑定。
 *
 * 通用行为由基类处理：
 * - {@link #release()} - 取消图片下载任务并解绑引用
 * - {@link #loadImage(ImageView, String)} - 统一的图片加载方法
 */
public abstract class BaseTemplateLayer implements TemplateLayer {

    /**
     * Passed to TemplateViewBindUtil.prefetchImage by Template1200Layer; set to null in release,
     * so prefetches made after release receive null.
     */
    public BaseFullscreenContainer.ContainerCallback containerCallback;
    public boolean attached = false;
    /**
     * Created lazily by the first loadImage call and shared by every later call on this layer.
     */
    public ImageDownloadTask downloadTask;

    /**
     * Maps an android Configuration orientation value to a layout resource; the subclasses shown
     * fall back to the portrait layout for any value other than landscape.
     */
    public abstract int getLayoutId(int screenOrientation);

    @Override
    public void release() {
        // Cancellation failures are swallowed so that release always goes on to clear the
        // callback.
        try {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
        } catch (Exception ignored) {
        }
        // downloadTask itself is not cleared here, so a later loadImage call reuses this same
        // object.
        containerCallback = null;
    }

    /**
     * Every call reuses the one task object, so its url, imageView and callback always hold the
     * values from the latest call; an empty or null url hides the view with INVISIBLE, keeping its
     * layout space, and starts no download.
     */
    public final void loadImage(ImageView imageView, String url) {
        ImageDownloadTask task;
        try {
            // The task is created before the url check, so even a call with an empty url leaves
            // downloadTask non-null.
            if (downloadTask == null) {
                downloadTask = new ImageDownloadTask();
            }
            if (TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }
            task = downloadTask;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1203Layer] fillImage Failed: ", e));
            return;
        }
        try {
            task.url = url;
            task.imageView = imageView;
            // The new callback is stored on the task before the download starts; any exception
            // here is dropped without logging.
            FileDownloadManager.downloadFileAsync(url, task.callback = new ImageDownloadCallback(task));
        } catch (Exception ignored) {
        }
    }

}
