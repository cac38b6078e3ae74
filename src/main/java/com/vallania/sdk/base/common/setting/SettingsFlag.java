package com.vallania.sdk.base.common.setting;

import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;

/** A unit's flags from its settings; and the device's block, which the ad network answers for a black device. */
public final class SettingsFlag {
    /** How far apart (ms) the unit's accesses are recorded; 0 records none. */
    public long recordAccessInterval;

    public static void setBlocked(boolean blocked) {
        PreferenceStore.writeValue(PrefKeys.blackDevice, blocked);
        PreferenceStore.writeValue(PrefKeys.blackDeviceTime, System.currentTimeMillis());
    }
}
