/*
 * Base for fullscreen ad containers hosted in an AdActivity. It keeps the activity, root
 * FrameLayout, close button and end card view, sets the activity's requested orientation from the
 * ad's orientation code, and clears the activity's root layout on destroy. ContainerCallback lets
 * the owner serve API requests that report through an ApiResultCallback.
 */
package com.vallania.sdk.flow.components;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.components.endcard.EndCardView;

public abstract class BaseFullscreenContainer {
    public FrameLayout rootContainer;
    public ImageView closeButton;
    public final AdActivity activity;
    public ContainerCallback callback;
    /**
     * EndCard 视图
     */
    public EndCardView endCardView;


    public interface ContainerCallback {
        void requestApi(ApiCallConfig postApiConfig, ApiResultCallback callback);
    }

    public final boolean isFullscreen() {
        return true;
    }

    public BaseFullscreenContainer(AdActivity activity) {
        this.activity = activity;
    }

    public final ImageView getCloseButton() {
        return closeButton;
    }

    public final void showCloseButton() {
        if(closeButton != null){
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Code 2 maps to landscape; every other value, including 1, maps to portrait. For example, 0
     * or 3 give portrait.
     */
    public final void setOrientation(int adOrientation) {
        if (activity != null) {
            // 2: 横屏，其余: 竖屏
            if (adOrientation == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (adOrientation == 2) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Clears every child of activity.rootLayout, not only views this container added. Exceptions,
     * including one from a null rootLayout, are logged and swallowed. Unlike the other members
     * this method is not final, so subclasses may extend it.
     */
    public void destroy() {
        try {
            if (activity != null) {
                activity.rootLayout.removeAllViews();
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BaseFullscreenContainer] destroy Failed: ", e));
        }
    }


}
