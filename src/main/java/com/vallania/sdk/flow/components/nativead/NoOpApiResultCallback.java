/*
 * Discards API results, for calls such as the ad choice click whose outcome is not used.
 */
package com.vallania.sdk.flow.components.nativead;

import com.vallania.sdk.flow.api.ApiResultCallback;

/**
 * @desc 空操作回调
 */
public final class NoOpApiResultCallback implements ApiResultCallback {
    @Override
    public final void onResult(Object result) {
        // No-op
    }
}
