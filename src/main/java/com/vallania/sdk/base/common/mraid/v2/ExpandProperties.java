package com.vallania.sdk.base.common.mraid.v2;

import org.json.JSONObject;

/** MRAID's expand properties (dp); 0 until the creative or the layout sets them. */
public final class ExpandProperties {
    public int width;
    public int height;

    /** Reads them as the creative's mraid.setExpandProperties hands them (JSON). */
    public static ExpandProperties fromJson(String json) {
        ExpandProperties properties = new ExpandProperties();
        try {
            JSONObject object = new JSONObject(json);
            properties.width = object.optInt("width");
            properties.height = object.optInt("height");
        } catch (Exception ignored) {
        }
        return properties;
    }

    @Override
    public String toString() {
        return "{width:" + width + ",height:" + height + ",isModal:true}";
    }
}
