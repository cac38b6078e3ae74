package com.vallania.sdk.flow.api;

/** The API providers the SDK shares. */
public final class ApiProviderManager {
    private static final ApiProviderManager INSTANCE = new ApiProviderManager();

    public volatile LoggingApiProvider loggingApiProvider;
    public volatile DatabaseApiProvider databaseProvider;

    public static ApiProviderManager getInstance() {
        return INSTANCE;
    }
}
