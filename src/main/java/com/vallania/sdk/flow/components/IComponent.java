package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/** A scene's component: runs with the flow's context and its scene's params, and reports through the callback. */
public interface IComponent {
    void execute(ComponentContext context, MainThreadCallback callback, JSONObject params);

    interface ComponentCallback {
        void onComplete();

        void onIntermediateState(ApiCallOptions options);

        void onError(ComponentError error);
    }
}
