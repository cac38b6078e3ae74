/*
 * Writes an API callback's outcome into caller-owned one-element arrays: a Boolean goes to
 * successFlags[0] and an Exception to errors[0]. Any other result, including null, leaves the
 * caller's initial values in place.
 */
package com.vallania.sdk.base.common.util;

import com.vallania.sdk.flow.api.ApiResultCallback;

/**
 * ApiResultCallback 结果持有者
 */
public final class ResultCallbackHolder implements  ApiResultCallback {
    public final boolean[] successFlags;
    public final Exception[] errors;

    public ResultCallbackHolder(boolean[] successFlags, Exception[] errors) {
        this.successFlags = successFlags;
        this.errors = errors;
    }

    @Override
    public final void onResult(Object result) {
        // 根据结果类型判断
        if (result instanceof Boolean) {
            // 预检成功，result 为 Boolean 类型（true/false）
            successFlags[0] = (Boolean) result;
        } else if (result instanceof Exception) {
            // 预检失败，result 为 Exception 类型
            errors[0] = (Exception) result;
        }
    }
}
