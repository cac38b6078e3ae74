/*
 * Decides whether a TrackEvent is forwarded to the LoggingApiProvider, and forwards it. trackEvent
 * classifies the event name as 2 when it is in metricEvents, 1 when it is in internalEvents, and 0
 * otherwise. It then drops the event when its class appears in the settings' gradeTrackFilter
 * (classes 0 and 1 only), when loggingEnabled is false for a non-metric event, when tracking is
 * disabled in settings, or when it is a load_failed with error_code 20105 while loggingEnabled is
 * false. Events that survive go to the provider's collect operation. getInstance returns the
 * TrackManagerHolder singleton once the SDK is initialized, and otherwise builds an unconfigured
 * instance on every call.
 */
package com.vallania.sdk.track;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.authority.AuthorityManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SqliteUtils;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.LoggingApiProvider;

import java.util.List;

public final class TrackManager {
    /**
     * Defaults to true. When false, it suppresses all non-metric events plus load_failed events
     * whose error_code is 20105.
     */
    public boolean loggingEnabled = true;
    /**
     * Static, and reassigned with a new TrackCache by each constructor run while the SDK is
     * initialized.
     */
    public static TrackCache sharedCache;
    /**
     * Stays null for instances built before SDK initialization; trackEvent reads the provider from
     * getInstance() rather than from this field.
     */
    public LoggingApiProvider loggingProvider;
    /**
     * Names classified as type 2. These skip gradeTrackFilter and the loggingEnabled check, and
     * are stopped only by isTrackDisabled or, for load_failed, by the 20105 rule.
     */
    public static final List<String> metricEvents = List.of(
            "load",
            "load_success",
            "load_failed",
            "show",
            "imp",
            "reward",
            "show_failed",
            "click",
            "crash",
            "dnt_status",
            "click_start"
    );
    /**
     * Names classified as type 1; any name in neither list is type 0.
     */
    public static final List<String> internalEvents = List.of(
            "INIT_STARTED",
            "INIT_FAILED",
            "load_request",
            "request_success",
            "request_failed",
            "load_ready",
            "isReady",
            "track_imp",
            "track_click",
            "close",
            "m_campaign_filtered",
            "load_lifecycle",
            "ad_expire",
            "ad_download_fail", // 下载素材失败
            "ad_render_fail", // 渲染失败
            "ad_check_install_fail", // 检查安装状态失败
            "recovery_ad", // 处理缓存展示
            "check_database", // 检查数据库
            "adapter_load",
            "adapter_show",
            "adapter_load_success",
            "adapter_load_failed",
            "adapter_imp",
            "adapter_show_failed",
            "adapter_click",
            "adapter_destroy",
            "adapter_bid_win",
            "adapter_bid_loss",
            "imp_callback",
            "endcard_show_callback",
            "ad_close_callback",
            "show_error_callback",
            "track_reward",
            "leave_app",
            "view_visible",
            "imp_standard",
            "banner_destroy"
    );

    /**
     * Only when the SDK is initialized does this create a fresh shared cache and make sure
     * ApiProviderManager holds a LoggingApiProvider. If none is there it creates one, so every
     * instance shares the same provider.
     */
    public TrackManager() {
        if (VallaNiaAds.isSdkInitialized()) {
            sharedCache = new TrackCache();
            ApiProviderManager manager = ApiProviderManager.getInstance();
            if (manager.loggingApiProvider == null) {
                manager.loggingApiProvider = new LoggingApiProvider();
            }
            this.loggingProvider = manager.loggingApiProvider;
        }
    }

    public static TrackManager getInstance() {
        try {
            // If isSdkInitialized throws, the exception is logged and execution falls through to
            // building a new instance.
            if (VallaNiaAds.isSdkInitialized()) {
                return TrackManagerHolder.INSTANCE;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> TrackManager getInstance failed: ", e));
        }

        // Before initialization, each call returns a new object whose loggingProvider is null, so
        // events tracked then reach the provider check, are logged as failed, and are not sent.
        return new TrackManager();
    }

    public final void trackEvent(TrackEvent trackEvent) {
        try {
            if (SqliteUtils.isNullOrEmpty(trackEvent)) {
                return;
            }

            AuthorityManager authorityManager = AuthorityManager.getInstance();
            authorityManager.getClass();

            // For example, click gives 2, close gives 1 and endcard_show_failed gives 0; an empty
            // name stays 0.
            int eventType = 0;
            if (!TextUtils.isEmpty(trackEvent.eventName)) {
                if (metricEvents.contains(trackEvent.eventName)) {
                    eventType = 2;
                } else if (internalEvents.contains(trackEvent.eventName)) {
                    eventType = 1;
                }
            }

            // Each entry of gradeTrackFilter is an event type to drop. For example, {0, 1} drops
            // everything not in metricEvents, while a 2 has no effect because metric events skip
            // this loop.
            int[] gradeTrackFilter = SettingManager.instance.settings.gradeTrackFilter;
            if (gradeTrackFilter != null && eventType != 2) {
                for (int type : gradeTrackFilter) {
                    if (type == eventType) {
                        return;
                    }
                }
            }

            // isTrackDisabled stops every event, metric or not.
            if (((eventType != 2) && (!loggingEnabled)) || SettingManager.instance.isTrackDisabled()) {
                return;
            }

            if (!TextUtils.isEmpty(trackEvent.eventName)) {
                if (trackEvent.eventName.equals("load_failed")) {
                    try {
                        // The error_code entry is cast to int. A null or non-Integer value throws
                        // into the inner catch, which only logs, so the event still goes on to be
                        // sent.
                        int errorCode = trackEvent.dataMap == null ? 0 : (int) trackEvent.dataMap.get("error_code");
                        if (errorCode == 20105) {
                            if (!loggingEnabled) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, e);
                    }
                }
            }

            // Takes the provider from getInstance() rather than from this instance, so the
            // configured singleton's provider is used whenever the SDK is initialized.
            LoggingApiProvider provider = getInstance().loggingProvider;
            if (provider == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Metrics track failed,loggingApiProvider is null!");
                return;
            } else {
                provider.execute("collect", trackEvent, null, null, true, null);
            }

        } catch (Exception e) {
            // Any other exception during filtering or dispatch is logged, and the event is not
            // sent.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, e);
        }
    }
}
