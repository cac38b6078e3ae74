/*
 * Base for banner containers. inflateRootView builds the view tree from a layout resource using
 * the application context and caches references to the logo, close button and close-reason views,
 * which the show and close methods later toggle. closeBanner swaps the close-reason view for the
 * closed view and then notifies the BannerContainerCallback, and destroy detaches the root view
 * from its parent. Any view lookup can yield null, so every method checks for null before touching
 * a view, and until inflateRootView runs those methods act on nothing.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.callback.ContextImageCallback;

public abstract class BaseBannerContainer {
    public View rootView;
    public ImageView closeButton;
    public View closeReasonBackView;
    /**
     * Assigned by the owner; closeBanner calls onClose on it only when it is non-null.
     */
    public BannerContainerCallback callback;
    public TextView closeNotInterestedText;
    public View bannerClosedView;
    public View closeReasonView;
    public ImageView rightTopLogo;

    /**
     * Lets the owner serve API requests that need an image callback, and learn when the banner has
     * been closed.
     */
    public interface BannerContainerCallback {
        void requestApi(ApiCallConfig postApiConfig, ContextImageCallback callback);
        void onClose();
    }

    /**
     * Inflates with no parent and attachToRoot false, so the root view stays detached until a
     * caller adds it to a parent. Errors are logged and then rethrown, so the caller still sees
     * them.
     */
    public final void inflateRootView(int layoutId) throws Exception{
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                throw new Exception("context is null");
            }
            rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
            if(rootView == null){
                throw new Exception("rootView is null");
            }
            rightTopLogo = rootView.findViewById(R.id.banner_right_top_logo);
            closeButton = rootView.findViewById(R.id.banner_close);
            closeNotInterestedText = rootView.findViewById(R.id.tv_close_not_interested);
            initCloseView();
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BaseBannerContainer] initRootView Failed: ", e));
            throw e;
        }
    }

    /**
     * Always false for banners, in contrast to BaseFullscreenContainer, which returns true.
     */
    public final boolean isFullscreen() {
        return false;
    }

    public final ImageView getCloseButton() {
        return closeButton;
    }
    public final View getRootView() {
        return rootView;
    }

    /**
     * Only removes the root view from its parent ViewGroup; the cached child references stay set.
     * Any error is logged and swallowed.
     */
    public final void destroy() {
        try {
            if(rootView != null){
                ViewParent parent = rootView.getParent();
                if(parent != null && (parent instanceof ViewGroup)){
                    ((ViewGroup) parent).removeView(rootView);
                }
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BaseBannerContainer] destroy Failed: ", e));
        }
    }

    public final void showCloseButton() {
        if(closeButton != null){
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by inflateRootView after rootView is assigned; when rootView is null the close-view
     * fields stay null.
     */
    public final void initCloseView(){
        try{
            if(rootView != null){
                bannerClosedView = rootView.findViewById(R.id.bannerClosedView);
                closeReasonView = rootView.findViewById(R.id.closeReasonView);
                closeReasonBackView = rootView.findViewById(R.id.iv_close_reason_back);
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BaseBannerContainer] initCloseView Failed: ", e));
        }
    }

    public final void showCloseReasonView(){
        if(closeReasonView != null){
            closeReasonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the close-reason view before showing the closed view. The empty click listener makes
     * the closed view consume taps, so they do not fall through to views behind it.
     */
    public final void showBannerClosedView(){
        if(closeReasonView != null){
            closeReasonView.setVisibility(View.GONE);
        }
        if(bannerClosedView != null){
            bannerClosedView.setVisibility(View.VISIBLE);
            bannerClosedView.setOnClickListener(v -> {
                // no-op
            });
        }
    }

    /**
     * The closed view is shown before onClose fires. An exception from either step is logged and
     * not rethrown.
     */
    public final void closeBanner() {
        try {
            showBannerClosedView();
            if (callback != null) callback.onClose();
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BaseBannerContainer] onCloseBanner Failed: ", e));
        }
    }
}
