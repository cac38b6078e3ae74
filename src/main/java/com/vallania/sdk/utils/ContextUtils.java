package com.vallania.sdk.utils;

import com.vallania.sdk.flow.context.ComponentContext;

/** Lets go of the views and ad a flow context holds once its ad view is gone. */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** Its views. */
    public static void clear(ComponentContext context) {
        context.remove("banner_content_view");
        context.remove("temp_webView");
        context.remove("webViewParams");
        context.remove("activity");
    }

    /** Its views and its ad. */
    public static void release(ComponentContext context) {
        clear(context);
        context.remove("show_ad");
    }
}
