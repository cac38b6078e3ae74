/*
 * Marks the start of an ad load in the shared context and completes at once; it loads nothing
 * itself. The annotation declares the background thread mode. Errors become code 20106 via
 * callback.onError.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

@SceneComponent(value = "load_ad_scene", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class LoadAdComponent extends BaseComponent {

    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [LoadAdComponent] start");
            VallaniaLog.log(AdLogEvent.CUSTOM, "start LoadAdComponent");
            VallaniaLog.logDuration(14);
            // Keeps params on the inherited field for later use.
            this.params = params;
            VallaniaLog.log(AdLogEvent.CUSTOM, "LoadAdComponent onComplete");

            if (context != null) {
                VallaniaLog.log(AdLogEvent.CUSTOM, "广告加载流程开始" + "，adSessionId=" + context.get("adSessionId"));
            }

            // The status is written before onComplete, so the next step already sees "doing".
            context.put("load_campaign_status", "doing");
            VallaniaLog.logDuration(15);
            callback.onComplete();
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute load ad scene", e);
            // Any exception maps to error 20106 with the exception text appended.
            ComponentError error = ComponentError.createCustomInternalMsg(20106,
                    "Failed to execute load ad scene " + e.getMessage());
            callback.onError(error);
        }
    }
}
