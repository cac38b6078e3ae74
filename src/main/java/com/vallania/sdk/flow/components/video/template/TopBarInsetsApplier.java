/*
 * Moves the video header view down by the top system inset so it sits below the status bar and any
 * display cutout. applyHeaderInsets reads the header's current top margin once and installs an
 * insets listener that calls applyTopInset with that base on every insets dispatch, then requests
 * a dispatch.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ScreenUtils;

public abstract class TopBarInsetsApplier {
    public static WindowInsets applyTopInset(int baseTopMargin, View view, WindowInsets insets) {
        int offset = 0;
        try {
            // On API 30 and above the status-bar inset is read ignoring visibility, so a hidden
            // status bar still counts; older versions and null insets use the height from
            // ScreenUtils.
            if (Build.VERSION.SDK_INT >= 30 && insets != null) {
                Insets statusBars = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
                if (statusBars != null) {
                    offset = statusBars.top;
                }
            } else {
                offset = ScreenUtils.getStatusBarHeight();
            }
            // A deeper cutout wins: with a 63 px status bar, an 80 px safe cutout top and base 12,
            // the margin becomes 92.
            if (Build.VERSION.SDK_INT >= 28 && insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    offset = Math.max(offset, cutout.getSafeInsetTop());
                }
            }
        } catch (Throwable th) {
            // Any failure falls back to the status bar height alone.
            offset = ScreenUtils.getStatusBarHeight();
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            int top = baseTopMargin + offset;
            if (mlp.topMargin != top) {
                mlp.topMargin = top;
                view.setLayoutParams(mlp);
            }
        }
        // Insets are returned unchanged, not consumed.
        return insets;
    }

    public static void applyHeaderInsets(FrameLayout parent) {
        try {
            if (parent != null) {
                View headerView = parent.findViewById(R.id.video_header_view);
                if (headerView != null) {
                    ViewGroup.LayoutParams params = headerView.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        // The base is captured once, so repeated dispatches set base plus offset
                        // instead of adding the offset again.
                        int base = ((ViewGroup.MarginLayoutParams) params).topMargin;
                        headerView.setOnApplyWindowInsetsListener((v, insets) -> applyTopInset(base, v, insets));
                        headerView.requestApplyInsets();
                    }
                }
            }
        } catch (Throwable th) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TopBarInsetsApplier] apply failed: ", th));
        }
    }
}
