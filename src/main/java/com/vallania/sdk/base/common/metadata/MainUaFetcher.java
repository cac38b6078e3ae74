package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.text.TextUtils;

/**
 * <pre>
 * 主线程 UA（User-Agent）获取器
 *
 * 当 {@link BackgroundUaCallback} 在后台未获取到 UA 时，
 * 在主线程中执行本任务，依次尝试四种来源获取 UA。
 *
 * 获取结果通过 {@link MainUaCallback} 回调返回。
 */
public final class MainUaFetcher implements Runnable {

    /** 应用上下文 */
    public final Context context;

    /** 主线程 UA 获取回调 */
    public final MainUaCallback callback;

    /**
     * 构造主线程 UA 获取器
     *
     * @param context  应用上下文
     * @param callback UA 获取结果回调
     */
    public MainUaFetcher(Context context, MainUaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Four sources are tried in order, each used only when all earlier ones gave null or
        // empty. The first two are the same ones BackgroundUaFetcher tries.
        String ua = UserAgentUtils.getDeviceType(context);
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentUtils.getTotalMemoryMb(context);
        }
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentUtils.isProxyOrVpnActive(context);
        }
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentUtils.getFallbackDeviceId();
        }
        callback.onResult(ua);
    }
}
