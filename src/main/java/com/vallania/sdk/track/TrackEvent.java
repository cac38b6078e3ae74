/*
 * Builds the attribute set of one ad tracking event. It copies identifiers and flags from a
 * ComponentContext, and from an AdResponse when one is given, into public fields, and callers
 * attach free-form values through two maps. The context-only constructor reads keys such as
 * mediation, adSessionId, is_auto_load, default_ad_model, bidToken, is_hb and show_ad. The
 * response constructor runs it first and then overwrites fields from the explicit response.
 * Failures inside the guarded blocks are logged rather than thrown, so any field may stay at its
 * default. addData and addExtra return the same instance for chaining.
 */
package com.vallania.sdk.track;

import android.text.TextUtils;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.AdTypeSettingManager;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.base.common.setting.model.AdTypeSetting;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;

import java.util.HashMap;

public final class TrackEvent {

    public String requestId; // 广告请求的唯一标识符
    public String sessionId;

    public String recoveryScene;

    public String placement;
    public String adUnitId;// 广告单元标识符
    public String adGroupId;// 广告组ID
    /**
     * Stays -1 unless the response constructor assigns it from getCampaignType(), so -1 marks an
     * event built without an explicit response.
     */
    public int campaignType = -1; // 广告请求的活动类型
    /**
     * Code derived from the ad type string: 1 interstitial-banner, 2 interstitial-video, 3 reward,
     * 4 banner, 5 banner-video, 6 native-video, 7 native-image, and 0 for any other string or when
     * no response supplied a type.
     */
    public int adTypeCode;// 广告类型
    public String dsp;
    public String crid; // 广告素材id
    public int autoLoadFlag;// 标识是否是自动加载
    /**
     * 1 when a bid token is present, the context's is_hb value when only that is present, 0
     * otherwise, and -1 when the event was built without a context.
     */
    public int headerBidding;// 是否头部竞价
    public String mediation;

    public String renderSize; // banner 类广告的渲染尺寸（宽*高）
    public String eventName;
    public String mediaType;
    public String templateStyleId; // 模板样式id
    public int accessoryType;
    public int buttonAnimationType;
    public String adTemplateId; // 广告素材的模板id
    public int mraid; // 广告模版的mraid类型
    //endcard id
    public String endCard1Id;
    public String endCard2Id;

    public String testIds; // 测试id
    public String adTypeSettings;

    //是否从本地数据库恢复
    public boolean recoveredFromDatabase;

    /**
     * Filled through addData; the map reference is fixed but its contents grow with each call and
     * are not cleared here.
     */
    public final HashMap dataMap = new HashMap<>();
    public final HashMap extraDataMap = new HashMap<>();

    /**
     * The whole body sits in one try, so an exception from a cast or lookup stops filling fields
     * at that point and is only logged.
     */
    public TrackEvent(ComponentContext context, String placement) {
        //初始化以及配置信息
        try {
            // An empty or null placement leaves both placement and eventName null.
            if (!TextUtils.isEmpty(placement)) {
                this.placement = this.eventName = placement;
            }
            if (context != null) {
                this.mediation = (String) context.get("mediation");
            }
            // Without a context the session id is built from the placement, e.g. placement "home"
            // gives "home_session_id".
            this.sessionId = context != null ? (String) context.get("adSessionId") : placement + "_session_id";
            this.autoLoadFlag = context != null && context.containsKey("is_auto_load") ?
                    (((boolean) context.get("is_auto_load")) ? 1 : 0) : 0;

            // -1 separates a context-less event from one whose context simply lacks header-bidding
            // data, which gets 0; returning here skips every context-based field.
            if (context == null) {
                this.headerBidding = -1;
                return;
            }
            AdFlowModel model = (AdFlowModel) context.get("default_ad_model");
            if (model != null) {
                AdType adType = AdType.fromValue(model.adType);
                AdTypeSettingManager settingManager = SettingManagerHolder.settingManager;

                // Starts as the empty string so testIds is still set when the setting lookup fails
                // or returns null.
                String testDevicesSetting = "";
                try {
                    AdTypeSetting adTypesSetting = settingManager.getAdTypeSetting(adType);
                    if (adTypesSetting != null) {
                        testDevicesSetting = adTypesSetting.testIds;
                    }
                } catch (Exception exception) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdTypeSetting] getAdTypeSettingTestIds Failed: " + exception);
                }
                this.testIds = testDevicesSetting;
                // This second lookup sits outside the inner try, so a failure here jumps to the
                // outer catch and skips the header-bidding and response fields.
                this.adTypeSettings = AdTypeSetting.toJson(settingManager.getAdTypeSetting(adType));
            }
            // A non-empty bidToken wins over is_hb, e.g. bidToken "abc" with is_hb 0 still yields
            // 1.
            if (!TextUtils.isEmpty((String) context.get("bidToken"))) {
                this.headerBidding = 1;
            } else if (context.containsKey("is_hb")) {
                this.headerBidding = (int) context.get("is_hb");
            } else {
                this.headerBidding = 0;
            }


            // The shown ad supplies the response fields; the non-empty checks leave a field null
            // when the response value is empty.
            AdResponse response = (AdResponse) context.get("show_ad");
            if (response != null) {
                if (!TextUtils.isEmpty(response.getRequestId())) {
                    this.requestId = response.getRequestId();
                }
                if (!TextUtils.isEmpty(response.getAdType())) {
                    String adType = response.getAdType();
                    // Unmatched strings keep 0, e.g. "splash" gives adTypeCode 0 while "reward"
                    // gives 3.
                    int type = 0;
                    if (!TextUtils.isEmpty(adType)) {
                        switch (adType) {
                            case "banner":
                                type = 4;
                                break;
                            case "interstitial-banner":
                                type = 1;
                                break;
                            case "interstitial-video":
                                type = 2;
                                break;
                            case "reward":
                                type = 3;
                                break;
                            case "banner-video":
                                type = 5;
                                break;
                            case "native-video":
                                type = 6;
                                break;
                            case "native-image":
                                type = 7;
                                break;
                            default:
                                break;
                        }
                    }
                    this.adTypeCode = type;

                }
                if (!TextUtils.isEmpty(response.getAdGroupId())) {
                    this.adGroupId = response.getAdGroupId();
                }
                if (!TextUtils.isEmpty(response.getDsp())) {
                    this.dsp = response.getDsp();
                }
                if (!TextUtils.isEmpty(response.getCrid())) {
                    this.crid = response.getCrid();
                }
                if (!TextUtils.isEmpty(response.getAdUnitId())) {
                    this.adUnitId = response.getAdUnitId();
                }
                this.adTemplateId = String.valueOf(response.getAdTemplateId());
                if (!TextUtils.isEmpty(response.getTemplateStyleId())) {
                    this.templateStyleId = response.getTemplateStyleId();
                }
                // accessoryType and buttonAnimationType stay 0 when the response carries no
                // template data.
                if (response.getTemplateData() != null) {
                    this.accessoryType = response.getTemplateData().getAccessoryType();
                    this.buttonAnimationType = response.getTemplateData().getButtonAnimationType();
                }

                this.endCard1Id = String.valueOf(response.getEndcard1Id());
                this.endCard2Id = String.valueOf(response.getEndcard2Id());
                this.mraid = response.getMraid();

                // Only banner and banner-video ads record a size, formatted width*height, e.g. 320
                // and 50 give "320*50".
                if (response.isBannerAdType() || response.isBannerVideoAdType()) {
                    this.renderSize = response.getRenderWidth() + "*" + response.getRenderHeight();
                }
            } else {
                // With no shown ad, only the ad unit id can be filled, taken from the default ad
                // model.
                AdFlowModel adFlowModel = (AdFlowModel) context.get("default_ad_model");
                if (adFlowModel != null) {
                    String adUnitId = adFlowModel.getAdUnitId();
                    this.adUnitId = adUnitId;
                }
            }

            // The two recovery fields default to false and null when their keys are absent.
            this.recoveredFromDatabase = context.containsKey("recovered_from_database") ? (boolean) context.get("recovered_from_database") : false;
            this.recoveryScene = context.containsKey("recovery_scene") ? (String) context.get("recovery_scene") : null;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TrackEventData] compose data failed:" + e.getMessage());
        }
    }

    /**
     * Runs the context constructor first, then lets the explicit response overwrite what the
     * context's show_ad response set; fields this response leaves empty keep the earlier values.
     */
    public TrackEvent(AdResponse response, ComponentContext context, String placement) {
        this(context, placement);
        if (response != null) {
            try {
                if (!TextUtils.isEmpty(response.getAdGroupId())) {
                    this.adGroupId = response.getAdGroupId();
                }
                // Uses the same string-to-code mapping as the context constructor.
                if (TextUtils.isEmpty(response.getAdType())) {
                    // 如果 response 没有广告类型，保持默认值
                } else {
                    String adType = response.getAdType();
                    int type = 0;
                    if (!TextUtils.isEmpty(adType)) {
                        switch (adType) {
                            case "banner":
                                type = 4;
                                break;
                            case "interstitial-banner":
                                type = 1;
                                break;
                            case "interstitial-video":
                                type = 2;
                                break;
                            case "reward":
                                type = 3;
                                break;
                            case "banner-video":
                                type = 5;
                                break;
                            case "native-video":
                                type = 6;
                                break;
                            case "native-image":
                                type = 7;
                                break;
                            default:
                                break;
                        }
                    }
                    this.adTypeCode = type;
                }

                if (!TextUtils.isEmpty(response.getRequestId())) {
                    this.requestId = response.getRequestId();
                }
                if (!TextUtils.isEmpty(response.getDsp())) {
                    this.dsp = response.getDsp();
                }
                if (!TextUtils.isEmpty(response.getCrid())) {
                    this.crid = response.getCrid();
                }
                if (!TextUtils.isEmpty(response.getAdUnitId())) {
                    this.adUnitId = response.getAdUnitId();
                }
                if (!TextUtils.isEmpty(response.getTemplateStyleId())) {
                    this.templateStyleId = response.getTemplateStyleId();
                }
                // Here endCard1Id comes from getEndCardTemplateId, replacing the getEndcard1Id
                // value only when non-empty.
                if (!TextUtils.isEmpty(response.getEndCardTemplateId())) {
                    this.endCard1Id = response.getEndCardTemplateId();
                }
                this.adTemplateId = String.valueOf(response.getAdTemplateId());
                this.mraid = response.getMraid();
                this.endCard2Id = String.valueOf(response.getEndcard2Id());

                if (response.isBannerAdType() || response.isBannerVideoAdType()) {
                    this.renderSize = response.getRenderWidth() + "*" + response.getRenderHeight();
                }

            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TrackEventData] compose data failed:" + e.getMessage());

            }
            // Assigned after the try, so it is set even when the guarded block stopped partway.
            this.campaignType = response.getCampaignType();
        }
    }

    /**
     * Null or empty keys are ignored; the same instance is returned so calls chain, e.g.
     * event.addData("a", 1).addData("b", 2).
     */
    public TrackEvent addData(String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                dataMap.put(key, value);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TrackEventData] add data failed:" + e.getMessage());
        }
        return this;

    }

    /**
     * Same rules as addData but writes into extraDataMap, keeping extra values apart from the main
     * data.
     */
    public TrackEvent addExtra(String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                extraDataMap.put(key, value);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TrackEventData] add data failed:" + e.getMessage());
        }
        return this;
    }
}
