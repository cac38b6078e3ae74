/*
 * Base class for flow components. It holds the params JSON and offers notifyResult, which maps a
 * boolean outcome onto the ComponentCallback and, on failure, also records a "component_failed"
 * tracking event carrying the scene id and both error messages.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import org.json.JSONObject;

public abstract class BaseComponent implements IComponent {

    public JSONObject params;


    /**
     * Returns true here; subclasses can override it to opt out.
     */
    public boolean isAvailable(){
        return true;
    }

    /**
     * A false result with a null error does nothing: the callback gets neither onComplete nor
     * onError, and no event is tracked. A tracking failure is logged only and does not undo the
     * onError already delivered.
     */
    public final void notifyResult(
            ComponentCallback callback,
            boolean result,
            ComponentError error,
            ComponentContext context) {
        if (result) {
            if (callback != null) {
                callback.onComplete();
            }
        } else if(error != null){
            if (callback != null) {
                callback.onError(error);
            }
            try {
                TrackManager trackManager = TrackManager.getInstance();
                TrackEvent trackEvent = new TrackEvent(context, "component_failed");
                // With null params the scene id is empty, and optString also yields an empty
                // string when "sceneId" is absent.
                String scene_id = (params == null)? "":params.optString("sceneId");
                trackManager.trackEvent(trackEvent.addData("scene_id", scene_id)
                        .addData("error_msg", error.getMessage() + " " + error.getInternalMessage()));
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BaseComponent] component failed:" + e.getMessage());
            }

        }
    }

    
}
