package com.vallania.sdk.base.common.util;

import android.content.res.Resources;

public final class Dips {
    private Dips() {
    }

    /** Density-independent pixels in the screen's pixels. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
