/*
 * Ends the activity held in the component context when asked for "finish" and ignores every other
 * method name.
 */
package com.vallania.sdk.flow.api;

import android.app.Activity;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

public class ActivityLifecycleApiProvider implements ApiProvider {
    public ActivityLifecycleApiProvider() {
    }

    @Override
    public final void execute(String methodName, Object arg, ApiCallOptions options, ComponentContext context, boolean async, ApiResultCallback callback) {
        // The argument, options, async flag and callback are not read on any path here.
        if ("finish".equals(methodName)) {
            try {
                Activity apiActivity = (Activity)context.get("activity");
                // A missing activity, or one that is already finishing, is left alone, so repeated
                // finish calls do nothing.
                if (apiActivity != null && !apiActivity.isFinishing()) {
                    apiActivity.finish();
                    return;
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ActivityLifecycleApiProvider] finishAdActivity failed: ", e));
            }
        }
    }
}
