package com.vallania.sdk.flow.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Sets a loaded image into its view (posted to the view's thread). */
public final class BitmapViewUpdater implements Runnable {
    public final ImageView view;
    public final Bitmap bitmap;

    public BitmapViewUpdater(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}
