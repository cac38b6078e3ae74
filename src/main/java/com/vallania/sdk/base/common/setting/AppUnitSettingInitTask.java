/*
 * Runnable that rebuilds AppSettingManager's list of known ad unit IDs and their cached settings
 * from preferences. The ID list is stored as a JSON array string. Each non-empty entry is added to
 * adUnitIds, and its setting is read with loadAdUnitSetting and put into adUnitSettings.
 */
package com.vallania.sdk.base.common.setting;

import android.text.TextUtils;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceProperty;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.ads.banner.ThrowableFormatter;

import org.json.JSONArray;

public final class AppUnitSettingInitTask implements Runnable {
    public final AppSettingManager appSetting;

    public AppUnitSettingInitTask(AppSettingManager appSettingManager) {
        this.appSetting = appSettingManager;
    }

    @Override
    public final void run() {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "AppSetting initAdUnitSetting init , thread = " + Thread.currentThread().getName());
            PreferenceProperty unitIdsProperty = PrefKeys.adUnitKeyList;
            if (unitIdsProperty != null) {
                String unitIdsJson = (String) unitIdsProperty.getValue();
                // An empty stored string leaves the existing adUnitIds untouched; only a non-empty
                // one clears and replaces them.
                if (!TextUtils.isEmpty(unitIdsJson)) {
                    appSetting.adUnitIds.clear();
                    // The list is cleared before parsing, so a string that is not a valid JSON
                    // array leaves adUnitIds empty, and the exception is logged below.
                    JSONArray array = new JSONArray(unitIdsJson);
                    for (int i = 0; i < array.length(); i++) {
                        String unitId = array.optString(i);
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "AppSetting initAdUnitSetting init ,key = " + unitId);
                        // Blank entries are skipped: for ["a","","b"] only a and b are added and
                        // loaded.
                        if (!TextUtils.isEmpty(unitId)) {
                            appSetting.adUnitIds.add(unitId);
                            AdUnitSetting adUnitSetting = AppSettingManager.loadAdUnitSetting(unitId);
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "AppSetting initAdUnitSetting init sp ,response = " + adUnitSetting);
                            appSetting.adUnitSettings.put(unitId, adUnitSetting);
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, ThrowableFormatter.format("AppSetting initAdUnitSetting failed, e", e));
        }
    }
}
