package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallania.sdk.base.common.ResultCallback;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;

/**
 * <pre>
 * 后台线程 UA 获取回调
 *
 * 接收 {@link BackgroundUaFetcher} 在后台获取到的 UA：
 * 若 DeviceMetaData 当前 userAgent 为空且结果非空，则写入结果；
 * 若结果为空且配置允许，则在主线程中执行 {@link MainUaFetcher} 再次获取。
 * 调用链：
 *   DeviceMetaData.obtainUserAgent() → BackgroundUaFetcher(后台)
 *     → BackgroundUaCallback
 *       ↓ 无结果 + 配置允许 → MainUaFetcher(主线程)
 *         → MainUaCallback → DeviceMetaData
 */
public final class BackgroundUaCallback implements ResultCallback {

    /** 设备元数据引用（最终写入目标） */
    public final DeviceMetaData metaData;

    /** 应用上下文（用于主线程 UA 获取回退） */
    public final Context context;

    /**
     * 构造后台 UA 回调
     *
     * @param metaData 设备元数据实例
     * @param context  应用上下文
     */
    public BackgroundUaCallback(DeviceMetaData metaData, Context context) {
        this.metaData = metaData;
        this.context = context;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast expects a String or null. obtainUserAgent passes "" when the fetch task cannot
        // be submitted, and that value takes the empty-result path below.
        String uaResult = (String) obj;
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                ThrowableFormatter.format("    >> [ZMDeviceMetaData123]  obtain ua in background: ", uaResult));

        // Empty here means the constructor found no cached UA in preferences and no earlier result
        // has been written.
        if (TextUtils.isEmpty(metaData.userAgent)) {
            // metaData 中无 UA，需要写入结果或发起回退
            if (!TextUtils.isEmpty(uaResult)) {
                // 后台获取到结果直接写入
                metaData.updateUa(uaResult);
                return;
            }

            // 检查配置是否允许通过主线程获取 UA
            if (SettingManager.instance.settings.uaFromMainEnabled) {
                // 回退：在主线程中再次尝试获取
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "    >> [ZMDeviceMetaData123]  start obtain ua in main");
                MainUaFetcher fetcher = new MainUaFetcher(context, new MainUaCallback(this));
                // On the main thread the fetcher runs inline, so MainUaCallback finishes before
                // onResult returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    fetcher.run();
                    return;
                }
                // Off the main thread it is queued on the main looper. The return above ensures
                // the fetcher runs only once.
                new Handler(Looper.getMainLooper()).post(fetcher);
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "    >> [ZMDeviceMetaData123]  obtain ua Failed in background");
            }
        } else {
            // metaData 中已有 UA，新结果不同时覆盖
            if (!TextUtils.isEmpty(uaResult) && !uaResult.equals(metaData.userAgent)) {
                // A different non-empty result replaces the UA restored from preferences, so the
                // freshly fetched value wins over the cached one.
                metaData.updateUa(uaResult);
            }
        }
    }
}
