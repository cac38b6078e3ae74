package com.vallania.sdk.base.common.metadata;

import android.text.TextUtils;

import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;

import java.util.UUID;

/** The device's identity (InitDataTask fills it), and the SDK's own id of this install. */
public final class DeviceInfo {
    public volatile String oaid = "";
    public volatile String androidId = "";
    public volatile boolean limitAdTracking;
    public volatile int deviceType;
    public volatile String bundleId = "";

    /** The SDK's id of this install, made once and kept in its preferences. */
    public static synchronized String getUid() {
        String uid = (String) PrefKeys.uid.getValue();
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            PreferenceStore.writeValue(PrefKeys.uid, uid);
        }
        return uid;
    }
}
