package com.vallania.sdk.flow.api;

import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

/** A provider of the ad flow's API: runs [method] with [argument], the result going to [callback]. */
public interface ApiProvider {
    void execute(String method, Object argument, ApiCallOptions options, ComponentContext context, boolean async,
                 ApiResultCallback callback);
}
