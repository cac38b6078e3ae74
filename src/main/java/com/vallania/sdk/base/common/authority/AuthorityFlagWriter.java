/*
 * Stores the COPPA privacy status on a background task: run() writes 1 when flag is 1, otherwise
 * 0, under the privacyCoppaStatus preference key.
 */
package com.vallania.sdk.base.common.authority;

import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceProperty;
import com.vallania.sdk.base.common.prefs.PreferenceStore;

/**
 * 任务处理类，权限标识数据持久化操作
 */
public final class AuthorityFlagWriter implements Runnable {
    public final int flag;

    public AuthorityFlagWriter(int flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        PreferenceProperty property = PrefKeys.privacyCoppaStatus;
        // Any flag other than 1 is stored as 0; for example, 2 or -1 both become 0.
        Integer value = flag != 1 ? 0 : 1;
        PreferenceStore.writeValue(property, value);
    }
}
