package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

/** The data an ad's template shows: the fields of the ad's template_data. */
public final class TemplateData {
    public final JSONObject json;

    public TemplateData(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getCtaText() {
        return json.optString("cta_text");
    }

    public String getImageUrl() {
        return json.optString("image_url");
    }

    public String getCurrency() {
        return json.optString("currency");
    }

    public String getPrice() {
        return json.optString("price", null);
    }

    public String getOriginalPrice() {
        return json.optString("original_price", null);
    }

    public String getSoldCountDisplay() {
        return json.optString("sold_count_display");
    }

    public String getCouponCode() {
        return json.optString("coupon_code");
    }

    public int getCouponDiscount() {
        return json.optInt("coupon_discount");
    }

    public String getWatchingAdText() {
        return json.optString("watching_ad_text");
    }

    public int getAccessoryType() {
        return json.optInt("accessory_type");
    }

    public int getButtonAnimationType() {
        return json.optInt("button_animation_type");
    }
}
