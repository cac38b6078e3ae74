package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

/** The data an ad's template shows: the fields of the ad's template_data. */
public final class TemplateData {
    public final JSONObject json;

    public TemplateData(JSONObject json) {
        this.json = json;
    }

    public int getAccessoryType() {
        return json.optInt("accessory_type");
    }

    public int getButtonAnimationType() {
        return json.optInt("button_animation_type");
    }
}
