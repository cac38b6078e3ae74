package com.vallania.sdk.base.common.mraid;

import org.json.JSONObject;

/** MRAID's orientation properties. forceOrientation: 1 portrait, 2 landscape, 3 none. */
public final class OrientationProperties {
    public boolean allowOrientationChange = true;
    public int forceOrientation = 3;

    /** Reads them as the creative's mraid.setOrientationProperties hands them (JSON). */
    public static OrientationProperties fromJson(String json) {
        OrientationProperties properties = new OrientationProperties();
        try {
            JSONObject object = new JSONObject(json);
            properties.allowOrientationChange = object.optBoolean("allowOrientationChange", true);
            String force = object.optString("forceOrientation", "none");
            properties.forceOrientation = "portrait".equals(force) ? 1 : "landscape".equals(force) ? 2 : 3;
        } catch (Exception ignored) {
        }
        return properties;
    }

    @Override
    public String toString() {
        String force = forceOrientation == 1 ? "portrait" : forceOrientation == 2 ? "landscape" : "none";
        return "{allowOrientationChange:" + allowOrientationChange + ",forceOrientation:'" + force + "'}";
    }
}
