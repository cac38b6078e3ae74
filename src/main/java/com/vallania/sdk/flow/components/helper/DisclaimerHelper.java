/*
 * Sets up an ad's disclaimer. For interstitial video, reward and native responses that carry a
 * disclaimer, it takes the disclaimer button and view from the creative container, binds the text
 * into the view, and makes the button toggle a popup. The helper holds at most one popup at a
 * time: a click while it is showing dismisses it, and otherwise a new popup is built and shown at
 * the clicked view. Errors are logged or swallowed.
 */
package com.vallania.sdk.flow.components.helper;

import android.graphics.Color;
import android.view.View;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.pop.DisclaimerPopup;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.AdvertiserInfo;
import com.vallania.sdk.flow.components.IAdContainer;
import com.vallania.sdk.flow.components.nativead.NativeImageContainer;
import com.vallania.sdk.flow.components.video.VideoContainer;

public final class DisclaimerHelper {

    /**
     * Holds the last popup created, so the next click can tell whether one is still showing.
     */
    public DisclaimerPopup disclaimerPopup;

    public final void showDisclaimer(AdResponse adResponse, View anchor) {
        AdvertiserInfo advertiserInfo = adResponse.getDisclaimer();
        
        try {
            // This gives toggle behaviour: a click while the popup is up only closes it and
            // returns without reopening.
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
                return;
            }
            // The reference is replaced on each open, so the earlier, already closed popup is
            // dropped.
            disclaimerPopup = new DisclaimerPopup(advertiserInfo);
            disclaimerPopup.showAtAnchor(anchor);
        } catch (Exception ignored) {
        }
    }

    public final void initDisclaimer(AdResponse adResponse, View contentView, IAdContainer creativeContainer) {
        try {
            // All three conditions must hold: a response exists, it is one of the three ad types,
            // and it has a disclaimer. Otherwise nothing is bound and the button keeps whatever
            // visibility it had.
            if (adResponse != null 
                    && (adResponse.isInterstitialVideoType() || adResponse.isRewardAdType() || adResponse.isNativeType())
                    && adResponse.getDisclaimer() != null) {
                
                View disclaimerButton = null;
                try {
                    // Only VideoContainer and NativeImageContainer supply these fields. Any other
                    // container leaves both references null, so nothing is bound or shown.
                    if (creativeContainer instanceof VideoContainer) {
                        disclaimerButton = ((VideoContainer) creativeContainer).disclaimerButton;
                    } else if (creativeContainer instanceof VideoContainer) {
                        disclaimerButton = ((VideoContainer) creativeContainer).disclaimerButton;
                    } else if (creativeContainer instanceof NativeImageContainer) {
                        disclaimerButton = ((NativeImageContainer) creativeContainer).disclaimerMenu;
                    }
                } catch (Exception ignored) {
                }
                
                DisclaimerView disclaimerView = null;
                try {
                    if (creativeContainer instanceof VideoContainer) {
                        disclaimerView = ((VideoContainer) creativeContainer).disclaimerView;
                    } else if (creativeContainer instanceof VideoContainer) {
                        disclaimerView = ((VideoContainer) creativeContainer).disclaimerView;
                    } else if (creativeContainer instanceof NativeImageContainer) {
                        disclaimerView = ((NativeImageContainer) creativeContainer).disclaimerView;
                    }
                } catch (Exception ignored) {
                }
                
                // Binding the view and enabling the button are independent, so either can happen
                // without the other.
                if (disclaimerView != null) {
                    int defaultTextColor;
                    // An ort value of 2 selects white text. Every other value uses a fixed color
                    // parsed from a hex string.
                    if (adResponse.getOrt() == 2) {
                        defaultTextColor = Color.WHITE;
                    } else {
                        defaultTextColor = Color.parseColor("#8C8C8C");
                    }
                    
                    String sdkTag = adResponse.getDisclaimer().tag;
                    
                    // The view receives the content view, the disclaimer text, its tag and the
                    // chosen text color in one call.
                    disclaimerView.bind(contentView, adResponse.getDisclaimer().content, sdkTag, defaultTextColor);
                }
                
                if (disclaimerButton != null) {
                    disclaimerButton.setVisibility(View.VISIBLE);
                    // The clicked button is passed as the anchor, so the popup opens at the
                    // button.
                    disclaimerButton.setOnClickListener(v -> showDisclaimer(adResponse, v));
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> initDisclaimer Failed: ", e));
        }
    }
}
