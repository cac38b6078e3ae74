/*
 * Builds the fullscreen end card screen. It replaces the activity's root content with an inflated
 * end card layout, hosts an ad web view and an optional disclaimer popup, and forwards close and
 * ad-icon taps to the EndCardListener. As an EndCardHost it exposes the root FrameLayout, renderer
 * and callbacks that EndCardContainer.showEndCard reads to render. The constructor must run before
 * initAndLoadWebView and initDisclaimer, because both rely on views it inflated and attached.
 * destroy releases the web view, the renderer and the popup, then the superclass.
 */
package com.vallania.sdk.flow.components.endcard;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.pop.DisclaimerPopup;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.AdvertiserInfo;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.ComponentContext;

/**
 * 全屏容器 EndCard /
 */
public final class EndCardWebViewContainer extends BaseFullscreenContainer implements EndCardContainer, EndCardHost {

    /**
     * Returned by getLoadingView.
     */
    private final FrameLayout loadingContainer;
    private final ImageView adIcon;
    /**
     * Parent for the ad web view attached in initAndLoadWebView.
     */
    private final  FrameLayout webViewContainer;
    /**
     * Null until initAndLoadWebView runs; kept so destroy can release it and getAdView can return
     * it.
     */
    private BaseAdView adView;
    /**
     * Last popup created; toggleDisclaimer checks it to choose between dismissing and opening a
     * new one, and destroy dismisses it.
     */
    public DisclaimerPopup disclaimerPopup;
    /**
     * Set through setCallback; the click handlers read it at tap time, so it may be set after
     * construction.
     */
    private EndCardListener callback2;
    public ComponentContext context;
    public EndCardDataProvider dataProvider;

    public EndCardWebViewContainer(final AdActivity activity) {
        super(activity);
        try {
            // Everything in the activity's root layout is removed first, so this end card layout
            // becomes its only child.
            ViewGroup decoreView = activity.rootLayout;
            decoreView.removeAllViews();
            View contentView = activity.getLayoutInflater().inflate(R.layout.activity_zm_fullscreen_endcard_banner, null);
            webViewContainer = contentView.findViewById(R.id.layout_webview_container);
            closeButton = contentView.findViewById(R.id.ad_close);
            adIcon = contentView.findViewById(R.id.ed_ad_icon);
            loadingContainer = contentView.findViewById(R.id.view_loading_container);
            View countFra = contentView.findViewById(R.id.count_fra);
            // The countdown and volume views of the inflated layout are hidden, and the close
            // button also starts hidden.
            if(countFra != null) countFra.setVisibility(View.GONE);
            View countFra2 = contentView.findViewById(R.id.volume_fra);
            if(countFra2 != null) countFra2.setVisibility(View.GONE);
            if(closeButton != null) closeButton.setVisibility(View.GONE);
            // rootContainer and the EndCardView renderer are only assigned when the inflated root
            // is a FrameLayout; otherwise they are not set here.
            if(contentView instanceof FrameLayout) {
                rootContainer = (FrameLayout) contentView;
                endCardView = new EndCardView(activity);
            }
            decoreView.addView(contentView);
            bindClickListeners();
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCardWebViewContainer] initViews Failed: " + e);
            throw e;
        }
    }

    @Override
    public Activity getActivity() { return activity; }

    @Override
    public void initAndLoadWebView(BaseAdView adView, final EndCardPresenter webViewLoader){
        // Both checks throw before any field is stored, so a null ad view or a missing container
        // changes nothing.
        if(adView == null) {
            throw new RuntimeException("baseAdView is null");
        }
        if(webViewContainer == null) throw new RuntimeException("webViewContainerView is null");
        try {
            // adView is stored before its view is attached, so destroy can still release it if
            // addView or the listener call throws.
            this.adView = adView;
            final View webView = adView.getAdView();
            webViewContainer.addView(webView);
            // The presenter is registered for the web view's events only after the view is
            // attached.
            this.adView.setAdWebViewListener(webViewLoader);
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCardWebViewContainer] initAndLoadWebView Failed: " + e);
            throw e;
        }
    }

    public void initDisclaimer(final AdResponse adData) {
        try {
            // Shown only when the global disclaimer switch is 1, the ad is an interstitial video
            // or reward ad, and the response carries disclaimer data. The views are looked up in
            // activity.rootLayout, which holds the layout the constructor attached.
            if (SettingManager.instance.settings.disclaimerSwitch == 1) {
                if (adData.isInterstitialVideoType() || adData.isRewardAdType()) {
                    if (adData.getDisclaimer() != null) {
                        View disclaimerMenu = activity.rootLayout.findViewById(R.id.disclaimerMenu);
                        DisclaimerView mDisclaimerLayout = activity.rootLayout.findViewById(R.id.disclaimerLayout);
                        if(mDisclaimerLayout != null){
                            int textColor = Color.parseColor("#8C8C8C");
                            mDisclaimerLayout.setup(activity.rootLayout,adData.getDisclaimer().title, adData.getDisclaimer().content, textColor);
                        }
                        if(disclaimerMenu != null){
                            disclaimerMenu.setVisibility(View.VISIBLE);
                            // Each tap on the menu toggles the popup, anchored to the menu view.
                            disclaimerMenu.setOnClickListener(v -> toggleDisclaimer(adData, v));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null adData, is logged and swallowed, so the end card still
            // shows without a disclaimer.
            VallaniaLog.log(CUSTOM, "    >> [EndCardWebViewContainer] initDisclaimer Failed: " + e);
        }
    }

    private void toggleDisclaimer(final AdResponse adResponse, View anchor) {
        AdvertiserInfo disclaimer = adResponse.getDisclaimer();
        try {
            // A showing popup is dismissed; otherwise a new popup is built from the current
            // disclaimer data, so successive taps alternate between open and closed; popup errors
            // are ignored.
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
            } else {
                disclaimerPopup = new DisclaimerPopup(disclaimer);
                disclaimerPopup.showAtAnchor(anchor);
            }
        } catch (Exception e) {}

    }

    private void onCloseClicked(View view) {
        // A close tap calls onShow on the listener object held inside callback2; with no callback
        // set the tap does nothing.
        if (callback2 != null) {
            callback2.listener.onShow();
        }
    }

    /**
     * Called from the constructor; each handler is skipped when its view is absent from the
     * layout.
     */
    public void bindClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        if (adIcon != null) {
            adIcon.setOnClickListener(v -> {
                if(callback2 != null) callback2.onAdIconClicked();
            });
        }
    }

    @Override
    public void setCallback(EndCardListener listener) {
        this.callback2 = listener;
    }

    @Override
    public void destroy() {
        // If adView.destroy throws, the renderer and popup steps are skipped, but the failure is
        // only logged and super.destroy still runs; a popup dismiss error is ignored without
        // logging.
        try {
            try {
                if(adView != null) adView.destroy();
                if(endCardView != null) {
                    endCardView.destroy();
                    // Nulling the renderer makes getRenderer return null afterwards, so a later
                    // showEndCard renders nothing.
                    endCardView = null;
                }
                try {
                    if(disclaimerPopup != null) disclaimerPopup.dismiss();
                } catch (Exception e) {}
            } catch (Exception e) {
                VallaniaLog.log(CUSTOM, "    >> [EndCardWebViewContainer] onDestroy Failed: " + e);
            }
            super.destroy();
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCardWebViewContainer] destroy Failed: " + e);
        }
    }

    @Override
    public View getLoadingView() {
        return loadingContainer;
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    /**
     * These four accessors are what showEndCard reads; getContainerCallback returns the inherited
     * container callback, while getCallback returns callback2.
     */
    @Override
    public FrameLayout getContainerLayout() {
        return rootContainer;
    }

    @Override
    public EndCardCallback getCallback() {
        return callback2;
    }

    @Override
    public ContainerCallback getContainerCallback() {
        return callback;
    }

    @Override
    public EndCardView getRenderer() {
        return endCardView;
    }
}
