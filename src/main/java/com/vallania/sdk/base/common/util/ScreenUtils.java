/*
 * Reports screen metrics in pixels, using the application context held by AppContextHolder: the
 * full display width and height, and the system status bar height. Width and height return -1, and
 * the status bar height returns 0, when the value cannot be read.
 */
package com.vallania.sdk.base.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import com.vallania.sdk.base.common.AppContextHolder;

public abstract class ScreenUtils {

    public static int getScreenWidth() {
        int screenWidth = -1;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                return screenWidth;
            }
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager == null) {
                return screenWidth;
            }
            Point point = new Point();
            // getRealSize reports the whole display in its current orientation, including the
            // areas taken by system bars.
            mWindowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        } catch (Exception ignore) {

        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        int screenHeight = -1;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                return screenHeight;
            }
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager == null) {
                return screenHeight;
            }
            Point point = new Point();
            mWindowManager.getDefaultDisplay().getRealSize(point);
            screenHeight = point.y;
        } catch (Exception ignore) {

        }
        return screenHeight;
    }

    /** 获取状态栏的高度 */
    public static int getStatusBarHeight() {
        try {
            Resources resources =  Resources.getSystem();
            // getIdentifier returns 0 when no such dimen exists. getDimensionPixelSize then
            // throws, and the catch turns that into 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            return statusBarHeight;
        } catch (Exception e) { // 异常兜底
            return 0;
        }
    }
}
