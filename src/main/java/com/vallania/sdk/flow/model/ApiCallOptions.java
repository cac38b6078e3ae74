package com.vallania.sdk.flow.model;

import java.util.HashMap;
import java.util.Map;

/** The options of an ApiProvider call, or a component's intermediate state: its action, params and answer. */
public final class ApiCallOptions {
    public final Map<String, Object> params = new HashMap<>();
    public String action;
    public IntermediateResultCallback callback;
}
