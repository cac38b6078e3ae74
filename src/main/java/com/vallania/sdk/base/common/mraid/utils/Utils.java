package com.vallania.sdk.base.common.mraid.utils;

import android.content.res.Resources;

import com.vallania.sdk.base.common.util.Dips;

/** MRAID's sizes: the creative speaks in density-independent pixels, the views in the screen's pixels. */
public final class Utils {
    private Utils() {
    }

    public static int dpToPx(float dp) {
        return Dips.dpToPx(dp);
    }

    public static int pxToDp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
