/*
 * Holds the text, image links and counters of one ad. It is filled only by the static toAdJsonBody
 * factory from a JSONObject and read back through getters, so no field changes after the factory
 * returns.
 */
package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

public class AdJsonBody {
    // title
    private String title;

    // description
    private String description;

    // cta_text
    private String ctaText;

    // icon_url
    private String iconUrl;

    // image_url
    private String imageUrl;

    // app_rating
    private Double appRating;

    // download_counbt
    private int downloadCounbt;

    // user_reviews
    private int userReviews;

    /**
     * Returns null for a null object. Missing keys never make parsing fail: text fields become "",
     * and the download and review counts become 0.
     */
    public static AdJsonBody toAdJsonBody(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AdJsonBody entity = new AdJsonBody();
        entity.title = jsonObject.optString("title");
        entity.description = jsonObject.optString("description");
        entity.ctaText = jsonObject.optString("cta_text");
        entity.iconUrl = jsonObject.optString("icon_url");
        entity.imageUrl = jsonObject.optString("image_url");
        // optDouble yields NaN rather than null when app_rating is absent or cannot be read as a
        // number, so getAppRating never returns null for a parsed object; callers should check
        // isNaN.
        entity.appRating = jsonObject.optDouble("app_rating");
        entity.downloadCounbt = jsonObject.optInt("download_counbt");
        entity.userReviews = jsonObject.optInt("user_reviews");
        return entity;
    }

    public Double getAppRating() {
        return appRating;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadCounbt() {
        return downloadCounbt;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getUserReviews() {
        return userReviews;
    }
}
