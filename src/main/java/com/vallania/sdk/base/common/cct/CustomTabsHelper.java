package com.vallania.sdk.base.common.cct;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public final class CustomTabsHelper {
    private CustomTabsHelper() {
    }

    /** The package of a browser on the device that supports Custom Tabs, or null. */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
