/*
 * Runnable that fills the manager's in-memory adTypeSettings map from preferences for rewarded
 * video, banner and native, in that order, so later checkUpdate calls compare against persisted
 * timestamps rather than empty settings.
 */
package com.vallania.sdk.base.common.setting;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.model.AdTypeSetting;

public final class AdTypeSettingInitTask implements Runnable {
    public final AdTypeSettingManager setting;

    public AdTypeSettingInitTask(AdTypeSettingManager setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "AdTypeSetting init, thread = " + Thread.currentThread().getName());

            AdTypeSetting response;

            // loadAdTypeSetting catches its own errors and does not return null, so each put gets
            // either the parsed setting or a fresh empty AdTypeSetting. Interstitial is not loaded
            // here.
            response = AdTypeSettingManager.loadAdTypeSetting(AdType.REWARDED_VIDEO);
            setting.adTypeSettings.put(AdType.REWARDED_VIDEO, response);

            response = AdTypeSettingManager.loadAdTypeSetting(AdType.BANNER);
            setting.adTypeSettings.put(AdType.BANNER, response);

            response = AdTypeSettingManager.loadAdTypeSetting(AdType.NATIVE);
            setting.adTypeSettings.put(AdType.NATIVE, response);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, ThrowableFormatter.format("AppSetting initAdTypeSetting failed, e", e));
        }
    }
}
