package com.vallania.sdk.base.network;

import com.vallania.sdk.base.network.bean.AdvertiserInfo;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.base.network.bean.NativeResponse;
import com.vallania.sdk.base.network.bean.TemplateData;

import org.json.JSONObject;

/** An ad as the ad network answers it: the fields of its JSON. */
public final class AdResponse {
    public final JSONObject json;

    public AdResponse(JSONObject json) {
        this.json = json;
    }

    public static AdResponse toAdResponse(String json) {
        try {
            return new AdResponse(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(AdResponse response) {
        return response == null ? null : response.json.toString();
    }

    /** The name of an MRAID type (getMraid): 0 plain HTML, else the MRAID version. */
    public static String getMraidType(int mraid) {
        return mraid == 0 ? "html" : "mraid_v" + mraid;
    }

    /** An ad is known by its request's id (the campaign table's campaign_id). */
    public String getId() {
        return getRequestId();
    }

    public void setIsHB(int isHb) {
        put("is_hb", isHb);
    }

    public void setPolling(int polling) {
        put("polling", polling);
    }

    public void setStatus(int status) {
        put("status", status);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /** The video's URL. */
    public String getMediaFile() {
        return json.optString("media_file");
    }

    public String getTemplateStyleUrl() {
        return json.optString("template_style_url");
    }

    public boolean isHB() {
        return json.optInt("is_hb") == 1;
    }

    public String getBundle() {
        return json.optString("bundle");
    }

    /** 1 while it may be shown, 2 once shown. */
    public int getStatus() {
        return json.optInt("status", 1);
    }

    public int getExtendType() {
        return json.optInt("extend_type");
    }

    /** When it was received (ms). */
    public long getCreateTime() {
        return json.optLong("create_time");
    }

    /** How long it may be shown (s). */
    public long getExpire() {
        return json.optLong("expire");
    }

    public double getPrice() {
        return json.optDouble("price", 0);
    }

    public String getRequestId() {
        return json.optString("request_id");
    }

    public String getAdUnitId() {
        return json.optString("ad_unit_id");
    }

    /** banner, interstitial-banner, interstitial-video, reward, banner-video, native-video or native-image. */
    public String getAdType() {
        return json.optString("ad_type");
    }

    public String getAdGroupId() {
        return json.optString("ad_group_id");
    }

    public String getDsp() {
        return json.optString("dsp");
    }

    public String getCrid() {
        return json.optString("crid");
    }

    public int getAdTemplateId() {
        return json.optInt("ad_template_id");
    }

    public String getTemplateStyleId() {
        return json.optString("template_style_id");
    }

    public TemplateData getTemplateData() {
        JSONObject data = json.optJSONObject("template_data");
        return data == null ? null : new TemplateData(data);
    }

    public int getEndcard1Id() {
        return json.optInt("endcard1_id");
    }

    public int getEndcard2Id() {
        return json.optInt("endcard2_id");
    }

    public String getEndCardTemplateId() {
        return json.optString("endcard_template_id");
    }

    /** Where a click on it goes: its click-through URL. */
    public String getFinalUrl() {
        return json.optString("final_url");
    }

    public String getDefaultUrl() {
        return json.optString("default_url");
    }

    public String getLandingPageUrl() {
        return json.optString("landing_page_url");
    }

    public String getDeeplink() {
        return json.optString("deeplink");
    }

    public String getFallbackUrl() {
        return json.optString("fallback_url");
    }

    /** A native ad's assets (texts, icon, images, click-through URL). */
    public NativeResponse getNativeResponse() {
        return NativeResponse.toNativeResponse(json.optJSONObject("native"));
    }

    /** Its markup (HTML or MRAID, as getMraid says), Base64. */
    public String getAdm() {
        return json.optString("adm");
    }

    /** Its web end card, if it has one. */
    public Companion getCompanion() {
        JSONObject companion = json.optJSONObject("companion");
        return companion == null ? null : new Companion(companion);
    }

    /** Who advertises, if the ad says. */
    public AdvertiserInfo getDisclaimer() {
        JSONObject disclaimer = json.optJSONObject("disclaimer");
        return disclaimer == null ? null : new AdvertiserInfo(disclaimer);
    }

    public int getMraid() {
        return json.optInt("mraid");
    }

    /** 1: its MRAID markup is shown by the MRAID v2 views (AdHost), else by the HTML or MRAID v1 ones. */
    public int getEnabledMraidRefactor() {
        return json.optInt("enabled_mraid_refactor");
    }

    /** The orientation it is shown in (Configuration.ORIENTATION_*). */
    public int getOrt() {
        return json.optInt("ort");
    }

    /** When its impression counts: "finish_and_imp" once its page has loaded and it was on screen, else once on screen. */
    public String getImpConditionType() {
        return json.optString("imp_condition_type");
    }

    public int getCampaignType() {
        return json.optInt("campaign_type", -1);
    }

    public int getRenderWidth() {
        return json.optInt("render_width");
    }

    public int getRenderHeight() {
        return json.optInt("render_height");
    }

    public boolean isBannerAdType() {
        return "banner".equals(getAdType());
    }

    public boolean isBannerVideoAdType() {
        return "banner-video".equals(getAdType());
    }

    public boolean isInterstitialVideoType() {
        return "interstitial-video".equals(getAdType());
    }

    public boolean isRewardAdType() {
        return "reward".equals(getAdType());
    }

    public boolean isNativeType() {
        return "native-image".equals(getAdType()) || "native-video".equals(getAdType());
    }
}
