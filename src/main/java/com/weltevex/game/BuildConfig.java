package com.weltevex.game;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.weltevex.game";
    public static final String BUILD_TYPE     = "release";
    public static final int     VERSION_CODE  = 173;
    public static final String VERSION_NAME = "1.4.36";
    public static final boolean DEBUG         = false;
}
