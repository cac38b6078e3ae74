package com.vallania.sdk.base.manager;

import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.prefs.PrefKeys;

/** The user's privacy choices as the app set them (VallaNiaAds.setGDPRConsent, the stored COPPA flag). */
public final class PrivacyManager {
    public boolean hasGdprConsent() {
        return (Boolean) PrefKeys.privacyGdprConsent.getValue();
    }

    public boolean isCoppaEnabled() {
        return (Integer) PrefKeys.privacyCoppaStatus.getValue() == CommonConstants.COPPA_ON_VALUE;
    }
}
