/*
 * Decides whether a banner's close button appears, using the can_close_ad flag from the component
 * context and a delay from the global banner setting. When closing is allowed, a task shows the
 * button on whichever container type the view is and records a close_button_show event. That task
 * runs at once or is posted on the given handler after the delay. When closing is not allowed, the
 * container's close button is set to GONE. Nothing happens if any argument is null, and exceptions
 * are logged.
 */
package com.vallania.sdk.flow.components.helper;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.flow.components.banner.BannerContainer;
import com.vallania.sdk.flow.components.video.VideoBannerContainer;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

public abstract class BannerCloseHelper {

    public static void configureCloseButton(ComponentContext context, Object view, Handler handler) {
        if (context != null && view != null && handler != null) {
            try {
                long timeSec = SettingManagerHolder.settingManager.getBannerSetting().closeButtonDelay;
                // A missing key yields null, which is treated like false and hides the button.
                Boolean canClose = (Boolean) context.get("can_close_ad");
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "bannerCloseConfig: showCloseView=" + canClose + " closeButtonDelay=" + timeSec);
                if (canClose != null && canClose) {
                     Runnable closeRunnable = () -> {
                        // Show the close button
                        if (view instanceof BannerContainer) {
                            ((BannerContainer) view).showCloseButton();
                        } else if (view instanceof VideoBannerContainer) {
                            ((VideoBannerContainer) view).showCloseButton();
                        }

                        TrackManager.getInstance().trackEvent(new TrackEvent(context, "close_button_show"));
                    };
                    
                    // The delay value goes to postDelayed unchanged, so it is read as
                    // milliseconds. A value of zero or less shows the button synchronously on the
                    // calling thread.
                    if (timeSec > 0) {
                        handler.postDelayed(closeRunnable, timeSec);
                    } else {
                        closeRunnable.run();
                    }
                } else {
                    // Hide the close button
                    if (view instanceof BannerContainer) {
                         // In both branches, a view of neither container type is left untouched.
                         ImageView iv = ((BannerContainer) view).closeButton;
                         if (iv != null) iv.setVisibility(View.GONE);
                    } else if (view instanceof VideoBannerContainer) {
                        ImageView iv = ((VideoBannerContainer) view).closeButton;
                        if (iv != null) iv.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to set banner close visibility", e);
            }
        }
    }
}
