package com.vallania.sdk.base.common.authority;

/** The SDK's permissions state. */
public final class AuthorityManager {
    private static final AuthorityManager INSTANCE = new AuthorityManager();

    public static AuthorityManager getInstance() {
        return INSTANCE;
    }
}
