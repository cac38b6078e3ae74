package com.vallania.sdk.base.common;

import android.content.Context;

/** The application context the SDK was initialized with (VallaNiaAds.initializeSdk). */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public volatile Context appContext;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return appContext;
    }
}
