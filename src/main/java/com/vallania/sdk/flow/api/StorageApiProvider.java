package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Component API：缓存/存储数据（已对接 {@link FileCache} / {@link FileDownloadManager}）
 *
 * Method：
 * - existCache（Component → SDK）：是否已缓存；Params data JSON：
 * { "file_url": "https://..." }；返回 Boolean
 * - downloadFile（Component → SDK）：下载/把 file_url 对应资源拉入本地缓存；{@code callback#onResult} 取得缓存文件。
 * Params 同上。返回{@link File} 或错误信息
 * - getCacheFile（Component → SDK）：取出远程 {@code file_url} 的本地拷贝。返回{@link File}（可能为 null）
 *
 */
public class StorageApiProvider implements ApiProvider {

    /**
     * 解析 API 参数中的文件 URL
     *
     * @param paramsData API 参数 Map，包含 file_url 字段
     * @return 文件 URL 字符串，解析失败时返回空字符串
     */
    public static String extractFileUrl(Map<String, Object> paramsData) {
        // A missing key, or a value that is not a String, yields "". Every caller treats that as
        // no URL through TextUtils.isEmpty.
        try {
            Object value = paramsData.get("file_url");
            return value instanceof String ? (String) value : "";
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [StorageApiProvider] extractFileUrl failed: ", e));
            return "";
        }
    }

    /**
     * 执行 API 调用
     *
     * @param method 调用的方法名
     * @param data 直接传入的参数数据（Map）
     * @param paramsHolder 参数容器，当 data 为空时尝试从此获取
     * @param componentContext 组件上下文
     * @param async true 在后台线程执行；false 在调用线程执行
     * @param callback 执行结果回调
     */
    @Override
    public final void execute(String method, Object data, ApiCallOptions paramsHolder,
            ComponentContext componentContext, boolean async, ApiResultCallback callback) {
        // 回调以 WeakReference 交给执行任务
        WeakReference<ApiResultCallback> callbackRef = new WeakReference<>(callback);

        // Async: execute returns at once and the callback fires later on a TaskExecutor thread.
        if (async) {
            // 异步：在后台线程执行
            TaskExecutor.execute(new StorageApiProvider$1(this, method, data, paramsHolder, componentContext,
                    callbackRef, callback), "StorageApiProvider-execute");
            return;
        }

        // 同步：直接在当前线程执行并回调
        executeImpl(method, data, paramsHolder, new StorageApiProvider$2(this, callbackRef));
    }

    /**
     * 真正执行 Storage API 调用的内部方法
     *
     * @param method 方法名（existCache / getCacheFile / downloadFile）
     * @param data 直接参数数据（可为 Map）
     * @param paramsHolder 参数容器，data 为空时从此获取
     * @param callback 执行结果回调
     */
    public static void executeImpl(String method, Object data,
            ApiCallOptions paramsHolder, ApiResultCallback callback) {

        // 解析参数
        Map<String, Object> paramsData;
        try {
            // A Map in data wins over paramsHolder.params even when both are present. Data of any
            // other type is ignored.
            if (data != null && data instanceof Map) {
                // 优先使用 data 字段中的 Map
                //noinspection unchecked
                paramsData = (Map<String, Object>) data;
            } else {
                // 其次使用 paramsHolder 中的 Map
                paramsData = paramsHolder != null ? paramsHolder.params : null;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [StorageApiProvider] getParamsData failed: ", e));
            paramsData = null;
        }

        // Missing params are reported through the callback as an IllegalArgumentException, not
        // thrown.
        if (paramsData == null) {
            // 参数缺失时记录日志并回调错误
            String errorMessage = ThrowableFormatter.format("  execute, StorageApiProvider, handle method " + method,
                    "  paramsData is error");
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("StorageApiProvider", errorMessage));
            callback.onResult(new IllegalArgumentException(errorMessage));
            return;
        }

        // Exceptions inside any case, including ones thrown by the callback, are only logged, and
        // the callback is not called again.
        try {
            switch (method) {
                case "existCache": {
                    // 检查文件是否已缓存（file_url → Boolean）
                    String url = extractFileUrl(paramsData);
                    // An empty URL answers false without touching the cache. Otherwise the
                    // secondary cache is checked only when the primary misses.
                    callback.onResult(!TextUtils.isEmpty(url)
                            ? (FileCache.isCachedPrimary(100, url) || FileCache.isCachedSecondary(100, url))
                            : false);
                    break;
                }

                case "getCacheFile": {
                    // 获取缓存文件（file_url → File，可能为 null）
                    File file;
                    // A lookup failure becomes a null result, so the callback is still called
                    // exactly once.
                    try {
                        String url = extractFileUrl(paramsData);
                        file = !TextUtils.isEmpty(url) ? FileCache.getCacheFile(url) : null;
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [StorageApiProvider] getCacheFile failed: " + e);
                        file = null;
                    }
                    callback.onResult(file);
                    break;
                }

                case "downloadFile": {
                    // 下载文件（file_url，下完回传缓存文件）
                    String url = extractFileUrl(paramsData);
                    // An empty URL is rejected before any download starts.
                    if (TextUtils.isEmpty(url)) {
                        // url 为空时直接返回错误，不调用网络请求
                        callback.onResult(new IllegalArgumentException("File Url is empty"));
                    } else {
                        // This case does not call the callback itself. The result arrives later
                        // through StorageApiProvider$3 once the download manager finishes.
                        FileDownloadManager.downloadFile(url, new StorageApiProvider$3(callback));
                    }
                    break;
                }

                // An unknown method is reported through the callback as an
                // IllegalArgumentException that names the method.
                default:
                    // 未知 method，记录日志并回调错误
                    String unsupportedMessage = "not support method:" + method;
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, unsupportedMessage);
                    callback.onResult(new IllegalArgumentException(unsupportedMessage));
                    break;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [StorageApiProvider] executeImpl Failed: ", e));
        }
    }
}
