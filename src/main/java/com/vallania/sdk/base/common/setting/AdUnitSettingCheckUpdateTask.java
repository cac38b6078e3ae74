/*
 * Runnable that asks AppSettingManager to check whether one ad unit's setting needs refreshing,
 * passing the ad format along with the unit ID.
 */
package com.vallania.sdk.base.common.setting;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;
import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE;
import static com.vallania.sdk.base.common.logging.VallaniaLog.log;

import android.text.TextUtils;

import com.vallania.sdk.base.common.AdType;

public final class AdUnitSettingCheckUpdateTask implements Runnable {
    public final AppSettingManager appSetting;
    public final String unitId;
    public final AdType adFormat;

    public AdUnitSettingCheckUpdateTask(AppSettingManager appSettingManager, String unitId, AdType adFormat) {
        this.appSetting = appSettingManager;
        this.unitId = unitId;
        this.adFormat = adFormat;

    }

    @Override
    public final void run() {
        try {
            log(CUSTOM, unitId + " AdUnitSetting checkUpdate ," +
                    "adFormat = " + adFormat + "  unitId = " + unitId);
            // An empty or null unit ID is logged above but never reaches checkUpdate.
            if (TextUtils.isEmpty(unitId)) {
                return;
            }
            appSetting.checkUpdate(adFormat,unitId);
        } catch (Exception e) {
            // Exceptions are swallowed. The message is built by string concatenation, so it logs
            // the exception's toString rather than a formatted stack.
            log(CUSTOM_WITH_THROWABLE, unitId + " AdUnitSetting checkUpdate failed, e" + e);
        }
    }
}
