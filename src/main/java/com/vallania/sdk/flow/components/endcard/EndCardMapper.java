package com.vallania.sdk.flow.components.endcard;

import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.network.AdResponse;

/** An ad's end card from the ad (its end card template and template data) and its unit's settings. */
public final class EndCardMapper {
    private EndCardMapper() {
    }

    public static EndCard map(AdUnitSetting settings, AdResponse adResponse) {
        return new EndCard(adResponse.getEndCardTemplateId(), adResponse.getTemplateData(), settings.lastCloseDelay);
    }
}
