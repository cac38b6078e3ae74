package com.vallania.sdk.flow.api;

import com.vallania.sdk.flow.model.ApiCallOptions;

import java.util.Map;

/** A call of the ad flow's API, "@{Provider.method(argKey)}", with its default argument and params. */
public final class ApiCallConfig {
    public final String expression;
    public final boolean async;
    public Object defaultArgument;
    public final ApiCallOptions options = new ApiCallOptions();
    public Map<String, Object> params;

    public ApiCallConfig(String expression, boolean async) {
        this.expression = expression;
        this.async = async;
    }
}
