package com.vallania.sdk.base.common;

import android.content.Context;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.setting.AdTypeSettingCheckUpdateTask;
import com.vallania.sdk.base.common.setting.AdTypeSettingInitTask;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.AppUnitSettingInitTask;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.flow.config.AdFlowFileManager;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

/**
 * The SDK's start (VallaNiaAds.initializeSdk, on a background thread): the log level, the app key, the
 * device's metadata, the stored settings, then the app settings fetched from the ad network; once they
 * are in, the SDK is initialized, the ad-type settings are refreshed, and the app is called back.
 */
public final class SdkInitTask implements Runnable {
    public final Context context;
    public final SdkInitConfig config;
    public final SDKInitCallback callback;

    public SdkInitTask(Context context, SdkInitConfig config, SDKInitCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            VallaniaLog.level = config.logLevel;
            SettingManager settingManager = SettingManager.instance;
            settingManager.config.appId = config.appKey;
            DeviceMetaData.instance = new DeviceMetaData(AppContextHolder.getInstance().getContext());
            settingManager.load();
            new AdTypeSettingInitTask(SettingManagerHolder.settingManager).run();
            new AppUnitSettingInitTask(AppSettingManager.instance).run();
            settingManager.fetch(this::finish);
        } catch (Throwable t) {
            fail(t);
        }
    }

    private void finish() {
        try {
            VallaNiaAds.sSdkInitialized.set(true);
            VallaNiaAds.sSdkInitializing.set(false);
            for (AdType adType : AdType.values()) {
                TaskExecutor.execute(new AdTypeSettingCheckUpdateTask(SettingManagerHolder.settingManager, adType), "adtype-setting");
            }
            TrackManager.getInstance().trackEvent(new TrackEvent(null, "INIT_STARTED"));
            SettingManager.Settings settings = SettingManager.instance.settings;
            new AdFlowFileManager().checkConfigUpdate(settings.adFlowVersion, settings.adFlowUrl);
            VallaNiaAds.safeCallbackOnMainThread(callback, true, null);
        } catch (Throwable t) {
            fail(t);
        }
    }

    private void fail(Throwable t) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, ThrowableFormatter.format("SDK init error=", t));
        VallaNiaAds.sSdkInitialized.set(false);
        VallaNiaAds.sSdkInitializing.set(false);
        VallaNiaAds.safeCallbackOnMainThread(callback, false, ComponentError.create(ComponentError.INIT_FAILED_INTERNAL_ERROR));
    }
}
