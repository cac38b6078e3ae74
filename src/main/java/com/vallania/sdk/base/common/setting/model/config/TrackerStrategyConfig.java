package com.vallania.sdk.base.common.setting.model.config;

/** How long tracking data is kept (the app settings' trackerStrategy). */
public final class TrackerStrategyConfig {
    public int expireTime = 60;
}
