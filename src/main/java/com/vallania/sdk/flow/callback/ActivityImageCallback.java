/*
 * Decodes an image file delivered as an API result and shows it in an ImageView, but only while
 * the owning Activity is still usable. onResult accepts only an existing File, decodes it with
 * BitmapUtils and passes the bitmap to displayBitmap. displayBitmap either posts the view update
 * to the UI thread or, when there is nowhere to show it, recycles the bitmap. The Activity and the
 * view are held through weak references, so a pending callback does not keep either of them alive.
 */
package com.vallania.sdk.flow.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.BitmapUtils;
import com.vallania.sdk.flow.api.ApiResultCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ActivityImageCallback implements ApiResultCallback {

    /**
     * Either referent may be cleared by the garbage collector at any time, so every use reads it
     * again and checks for null.
     */
    public final WeakReference activityRef;
    public final WeakReference viewRef;

    public ActivityImageCallback(Activity activity, ImageView imageView) {
        activityRef = new WeakReference<>(activity);
        viewRef = new WeakReference<>(imageView);
    }

    @Override
    public final void onResult(Object iconSource) {
        try {
            // Results that are not a File, and files that no longer exist, are dropped without a
            // log entry and leave the view untouched.
            if (iconSource instanceof File) {
                File imageFile = (File) iconSource;
                if (imageFile.exists()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(imageFile);
                    displayBitmap(bitmap, imageFile);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> Failed to load icon_url: " , e));
        }
    }

    public final void displayBitmap(final Bitmap bitmap, File imageFile) {
        try {
            Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
            final ImageView view = viewRef != null ? (ImageView) viewRef.get() : null;
            // A cleared reference, a destroyed activity or a finishing activity all lead to the
            // recycle path below.
            if (activity != null && view != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (bitmap != null) {
                    // runOnUiThread keeps the view changes on the main thread, whichever thread
                    // delivers the result.
                    activity.runOnUiThread(() -> {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            view.setImageBitmap(bitmap);
                        }
                    });
                } else if (imageFile != null) {
                    // A failed decode with a live activity is only logged, so the view keeps
                    // whatever it showed before.
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> Failed to decode image: " + imageFile.getPath());
                }
                return;
            }

            // Nothing left to show the bitmap in, so its memory is freed.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> resolveBitMap Failed: " , e));
        }
    }
}
