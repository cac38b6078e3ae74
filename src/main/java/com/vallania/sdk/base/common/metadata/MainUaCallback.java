package com.vallania.sdk.base.common.metadata;

import android.text.TextUtils;

import com.vallania.sdk.base.common.ResultCallback;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
 * <pre>
 * 主线程 UA 获取回调
 *
 * 接收 {@link MainUaFetcher} 在主线程中获取到的 UA，
 * 非空时经 {@link BackgroundUaCallback} 写入 {@link DeviceMetaData}。
 */
public final class MainUaCallback implements ResultCallback {

    /** 后台线程 UA 获取回调引用（持有写入目标） */
    public final BackgroundUaCallback callback;

    /**
     * 构造主线程 UA 回调
     *
     * @param backgroundUaCallback 后台 UA 获取回调
     */
    public MainUaCallback(BackgroundUaCallback backgroundUaCallback) {
        this.callback = backgroundUaCallback;
    }

    @Override
    public final void onResult(Object result) {
        String uaResult = (String) result;
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                ThrowableFormatter.format("    >> [ZMDeviceMetaData123]  obtain ua in  main: ", uaResult));
        // An empty result is only logged; the UA stays as it was and no further fallback starts
        // from here.
        if (!TextUtils.isEmpty(uaResult)) {
            // The write goes to the DeviceMetaData held by BackgroundUaCallback, so both paths
            // update the same instance.
            callback.metaData.updateUa(uaResult);
        } else {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [ZMDeviceMetaData123]  obtain ua Failed");
        }
    }
}
