package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.text.TextUtils;

/**
 * <pre>
 * 后台线程 UA（User-Agent）获取器
 *
 * 运行在线程池中，依次尝试两种来源获取 UA，
 * 结果（可能为空）交给 {@link BackgroundUaCallback} 处理。
 * 由 {@link DeviceMetaData#obtainUserAgent} 提交。
 */
public final class BackgroundUaFetcher implements Runnable {

    /** 应用上下文 */
    public final Context context;

    /** 后台 UA 获取回调 */
    public final BackgroundUaCallback callback;

    /**
     * 构造后台 UA 获取器
     *
     * @param context  应用上下文
     * @param callback 后台 UA 获取回调
     */
    public BackgroundUaFetcher(Context context, BackgroundUaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Two sources are tried in order; the second is used only when the first gives null or
        // empty. The result may still be empty, and the callback decides whether to fall back.
        String ua = UserAgentUtils.getDeviceType(context);
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentUtils.getTotalMemoryMb(context);
        }
        callback.onResult(ua);
    }
}
