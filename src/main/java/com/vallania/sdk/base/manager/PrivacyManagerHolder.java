package com.vallania.sdk.base.manager;

public final class PrivacyManagerHolder {
    public static final PrivacyManager instance = new PrivacyManager();

    private PrivacyManagerHolder() {
    }
}
