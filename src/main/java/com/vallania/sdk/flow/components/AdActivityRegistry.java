package com.vallania.sdk.flow.components;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The AdActivity instances running, by their broadcast identifier. */
public final class AdActivityRegistry {
    public static final Map<Long, AdActivity> instances = new ConcurrentHashMap<>();

    private AdActivityRegistry() {
    }
}
