/*
 * Decodes an image file delivered as an API result into an ImageView, and hides the view whenever
 * no image can be shown. onResult sends an existing File to resolveBitmap. Any other result, a
 * missing file or an exception goes to showDefaultImage instead. resolveBitmap queues a
 * BitmapViewUpdater on the view, while showDefaultImage sets the view to GONE on the activity's UI
 * thread. The context and view are held weakly, so both may be gone by the time the result
 * arrives.
 */
package com.vallania.sdk.flow.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.BitmapUtils;
import com.vallania.sdk.flow.api.ApiResultCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ContextImageCallback implements ApiResultCallback {

    public final WeakReference contextRef;
    public final WeakReference viewRef;

    public ContextImageCallback(Context context, ImageView imageView) {
        contextRef = new WeakReference<>(context);
        viewRef = new WeakReference<>(imageView);
    }

    @Override
    public final void onResult(Object iconSource) {
        try {
            if (iconSource instanceof File) {
                File imageFile = (File) iconSource;
                if (imageFile.exists()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(imageFile);
                    resolveBitmap(bitmap, imageFile);
                    // The return skips the hide that follows, so a decoded image is never
                    // immediately hidden again.
                    return;
                }
            }
            // Reached for non-File results and for files that no longer exist.
            showDefaultImage();
        } catch (Exception e) {
            // Hiding comes before logging, so the view is cleared even if the log call fails.
            showDefaultImage();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> Failed to load icon_url: " , e));
        }
    }

    public final void resolveBitmap(final Bitmap bitmap, File imageFile) {
        try {
            ImageView view = (ImageView) viewRef.get();

            // A null bitmap means decoding failed. The file path is logged when known, and the
            // view is hidden rather than left empty.
            if (bitmap == null) {
                if (imageFile != null) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> Failed to decode image: " + imageFile.getPath());
                }
                showDefaultImage();
                return;
            }
            // Posting to the view's own message queue runs the update on the thread that owns the
            // view, without needing the context.
            view.post(new BitmapViewUpdater(view, bitmap));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> resolveBitMap Failed: " , e));
        }
    }

    public final void showDefaultImage() {
        try {
            // The context is expected to be an Activity; any other context ends in the failure log.
            Activity activity = (Activity) this.contextRef.get();
            final ImageView view = (ImageView) this.viewRef.get();
            // Nothing is hidden once the activity is gone or finishing, because there is no
            // visible view left to change.
            if (activity != null && view != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(() -> view.setVisibility(View.GONE));
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> showDefaultImage Failed: " , e));
        }
    }
}
