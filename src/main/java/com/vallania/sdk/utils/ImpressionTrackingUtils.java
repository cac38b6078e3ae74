package com.vallania.sdk.utils;

import android.view.View;

import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.flow.components.helper.ViewVisibilityTracker2;
import com.vallania.sdk.flow.context.ComponentContext;

/**
 * A native ad's impression: once its view is seen as much as the native settings' visibilityThreshold, the flow's
 * listener hears "adShow". The tracker is kept in the context (native_visible_tracker) until stopped.
 */
public final class ImpressionTrackingUtils {
    private ImpressionTrackingUtils() {
    }

    public static void start(ComponentContext context, View view) {
        ViewVisibilityTracker2 tracker = new ViewVisibilityTracker2(view,
                SettingManagerHolder.settingManager.getNativeSetting().visibilityThreshold, () -> {
                    if (context.listener != null) {
                        context.listener.dispatchEvent("adShow", null);
                    }
                });
        context.put("native_visible_tracker", tracker);
        tracker.start();
    }

    public static void stop(ComponentContext context) {
        Object tracker = context == null ? null : context.get("native_visible_tracker");
        if (tracker instanceof ViewVisibilityTracker2) {
            ((ViewVisibilityTracker2) tracker).stop();
        }
        if (context != null) {
            context.remove("native_visible_tracker");
        }
    }
}
