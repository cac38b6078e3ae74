package com.vallania.sdk.base.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Images from the file cache, and their blur (scaled down to an eighth and back). */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap decodeFile(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap blur(Bitmap bitmap, Context context) {
        return blurWithoutContext(bitmap);
    }

    public static Bitmap blurWithoutContext(Bitmap bitmap) {
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
