// Stand-in for a helper of the IAB Open Measurement SDK in its vallania partner namespace (not served on Maven
// Central): the view state that the project's processor d reports, a view's place and size on screen.
package com.iab.omid.library.vallania.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {
    private c() {
    }

    public static JSONObject a(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", x).put("y", y).put("width", width).put("height", height);
        } catch (JSONException ignored) {
            // the keys are fixed and the values numbers: put does not throw
        }
        return state;
    }
}
