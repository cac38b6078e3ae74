package com.vallania.sdk.base.common.cct;

/** Whether the app has AndroidX Browser (Custom Tabs). */
public final class AndroidxBrowserAvailability {
    private AndroidxBrowserAvailability() {
    }

    public static boolean isAvailable() {
        try {
            Class.forName("androidx.browser.customtabs.CustomTabsIntent");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
