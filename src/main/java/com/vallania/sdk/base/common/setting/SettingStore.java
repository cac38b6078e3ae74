package com.vallania.sdk.base.common.setting;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;

/** A unit's flags, from its stored unit settings. */
public final class SettingStore {
    public static final SettingStore instance = new SettingStore();

    public SettingsFlag getSettings(AdType adType, String unitId) {
        SettingsFlag flag = new SettingsFlag();
        AdUnitSetting setting = AppSettingManager.loadAdUnitSetting(unitId);
        if (setting != null) {
            flag.recordAccessInterval = setting.minRefreshIntervalMs;
        }
        return flag;
    }
}
