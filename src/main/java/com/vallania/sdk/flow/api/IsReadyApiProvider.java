package com.vallania.sdk.flow.api;

import com.vallania.sdk.base.common.util.AssetResourceUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.util.Map;

/**
 * Whether an ad can be shown: "checkWithConfig" with {adResponse} answers (at once) true when it has not
 * expired and the assets the ad flow config names for its type are in the cache; a wrong argument answers
 * an exception. [async] asks for the check's detailed log.
 */
public final class IsReadyApiProvider implements ApiProvider {
    @Override
    public void execute(String method, Object argument, ApiCallOptions options, ComponentContext context, boolean async,
                        ApiResultCallback callback) {
        Object ad = argument instanceof Map ? ((Map<?, ?>) argument).get("adResponse") : null;
        if (!"checkWithConfig".equals(method) || !(ad instanceof AdResponse)) {
            callback.onResult(new IllegalArgumentException("IsReady: no method " + method + " for " + argument));
            return;
        }
        AdResponse adResponse = (AdResponse) ad;
        boolean fresh = adResponse.getExpire() <= 0
                || adResponse.getCreateTime() + adResponse.getExpire() * 1000 > System.currentTimeMillis();
        callback.onResult(fresh && AssetResourceUtil.checkAssetResources(adResponse, async));
    }
}
