package com.vallania.sdk.base.common;

public final class DatabaseManagerHolder {
    public static final DatabaseManager INSTANCE = new DatabaseManager();

    private DatabaseManagerHolder() {
    }
}
