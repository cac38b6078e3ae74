/*
 * Runnable that asks an AdTypeSettingManager to refresh the setting of one ad type, so the check
 * can run on another thread. Any exception from checkUpdate is logged and swallowed here rather
 * than thrown on the running thread.
 */
package com.vallania.sdk.base.common.setting;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class AdTypeSettingCheckUpdateTask implements Runnable {
    public final AdTypeSettingManager setting;
    public final AdType adType;

    public AdTypeSettingCheckUpdateTask(AdTypeSettingManager setting, AdType adType) {
        this.setting = setting;
        this.adType = adType;
    }

    @Override
    public final void run() {
        try {
            setting.checkUpdate(adType);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, ThrowableFormatter.format("AppSetting checkUpdate failed, e", e));
        }
    }
}
