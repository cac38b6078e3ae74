/*
 * Routes three component calls (logRequest, reportImpression and reportEndcardShow) to handlers
 * that only write log lines. Each call needs an AdResponse. Depending on the async flag, the
 * handler runs on the caller's thread or on a shared cached thread pool. Each handler writes a
 * fixed success line to VallaniaLog and never reads the response. Other method names or
 * non-AdResponse data do nothing, and no path passes a result to the callback.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Component API：网络相关
 *
 * Method：
 * - logRequest（Component → SDK）：记录广告请求（Params：ad_response）
 * - reportImpression（Component → SDK）：上报曝光（Params：ad_response）
 * - reportEndcardShow（Component → SDK）：上报 Endcard 展示（Params：ad_response）
 *
 */
public class NetworkApiProvider implements ApiProvider {

    // 异步执行线程池
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 执行 API 调用（主入口）
     *
     * @param method API 方法名
     * @param data 调用参数（通常是 AdResponse）
     * @param paramsHolder 参数容器
     * @param componentContext 组件上下文
     * @param async 是否异步执行
     * @param callback 回调接口
     */
    @Override
    public final void execute(String method, Object data, ApiCallOptions paramsHolder,
            ComponentContext componentContext, boolean async, ApiResultCallback callback) {
        // This catches exceptions raised while dispatching on the caller's thread, including a
        // rejected pool submission; failures inside a handler are caught by that handler.
        try {
            // A null method makes the string switch throw NullPointerException, which the catch
            // below logs.
            switch (method) {
                case "logRequest":
                    // 记录广告请求
                    if (data instanceof AdResponse) {
                        // When async is true, the work goes to the pool and execute returns at
                        // once; when false, the log line is written before execute returns.
                        if (async) {
                            logRequestAsync((AdResponse) data);
                        } else {
                            logRequest((AdResponse) data);
                        }
                    }
                    break;

                case "reportImpression":
                    // 上报广告曝光
                    if (data instanceof AdResponse) {
                        if (async) {
                            logImpressionAsync((AdResponse) data);
                        } else {
                            logImpression((AdResponse) data);
                        }
                    }
                    break;

                case "reportEndcardShow":
                    // 上报 Endcard 展示
                    if (data instanceof AdResponse) {
                        if (async) {
                            logEndcardShowAsync((AdResponse) data);
                        } else {
                            logEndcardShow((AdResponse) data);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // This uses the CUSTOM event with a formatted message, while the handlers use
            // CUSTOM_WITH_THROWABLE and pass the exception itself.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [NetworkApiProvider] execute failed: ", e));
        }
    }

    /**
     * 记录广告请求（同步）
     *
     * @param data AdResponse 数据
     */
    public final void logRequest(AdResponse data) {
        try {
            // The data argument is not read; only this fixed message is logged.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Ad request logged successfully");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to log ad request", e);
        }
    }

    /**
     * 记录广告请求（异步）
     *
     * @param data AdResponse 数据
     */
    public final void logRequestAsync(AdResponse data) {
        // Each call submits one task; the cached pool reuses an idle thread or starts a new one,
        // so bursts of calls are not queued behind each other.
        executor.execute(() -> logRequest(data));
    }

    /**
     * 上报广告曝光（同步）
     *
     * @param data AdResponse 数据
     */
    public final void logImpression(AdResponse data) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Ad impression reported successfully");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to report ad impression", e);
        }
    }

    /**
     * 上报广告曝光（异步）
     *
     * @param data AdResponse 数据
     */
    public final void logImpressionAsync(AdResponse data) {
        // Same pool as the other async handlers, so the order in which impressions and requests
        // are logged is not guaranteed.
        executor.execute(() -> logImpression(data));
    }

    /**
     * 上报 Endcard 展示（同步）
     *
     * @param data AdResponse 数据
     */
    public final void logEndcardShow(AdResponse data) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Endcard show reported successfully");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to report endcard show", e);
        }
    }

    /**
     * 上报 Endcard 展示（异步）
     *
     * @param data AdResponse 数据
     */
    public final void logEndcardShowAsync(AdResponse data) {
        // Like the other async handlers, a rejected submission propagates to execute's catch.
        executor.execute(() -> logEndcardShow(data));
    }
}
