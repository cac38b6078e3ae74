package com.vallania.sdk.base.common.authority;

/** The SDK's permissions state (the stored COPPA flag is written by AuthorityFlagWriter). */
public final class AuthorityManager {
    private static final AuthorityManager INSTANCE = new AuthorityManager();

    public static AuthorityManager getInstance() {
        return INSTANCE;
    }
}
