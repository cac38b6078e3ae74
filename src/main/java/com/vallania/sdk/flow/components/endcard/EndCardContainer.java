/*
 * Defines an end card container: setup hooks with empty defaults, plus a required activity,
 * listener and loading view. It also provides a default showEndCard that renders through the
 * container's own host accessors. Rendering only happens when the implementing object is both an
 * EndCardHost and a BaseFullscreenContainer. It then maps the settings and ad response into an
 * EndCard and hands it to the host's EndCardView.
 */
package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.IAdContainer;
import com.vallania.sdk.flow.components.video.template.style.model.StyleMap;
import com.vallania.sdk.flow.context.ComponentContext;

/**
 * EndCard 容器。
 * <p>
 * 子类实现 {@link #getLoadingView}。
 */
public interface EndCardContainer extends IAdContainer {

    /**
     * Hooks default to empty bodies, so an implementation overrides only the setup steps it needs.
     */
    default void initAndLoadWebView(BaseAdView adView, EndCardPresenter webViewLoader) {}

    default void bindResponse(AdResponse response) {}

    default void applyStyle(StyleMap styleMap) {}

    Activity getActivity();

    void setCallback(EndCardListener callback);

    /**
     * 根据 EndCard 模版数据和广告数据 显示 EndCard
     */
    default void showEndCard(ComponentContext componentsContext, AdUnitSetting settings, AdResponse adResponse, ShowCallback callback) {
        // Any other implementation gets a silent no-op here, and so does a host whose settings or
        // ad response is null; in those cases this method does not invoke the ShowCallback.
        if (this instanceof EndCardHost && this instanceof BaseFullscreenContainer) {
            EndCardHost host = (EndCardHost) this;
            BaseFullscreenContainer container = (BaseFullscreenContainer) this;
            if(settings == null || adResponse == null) return;
            FrameLayout containerView = host.getContainerLayout();
            EndCardView renderer = host.getRenderer();
            // Both the root layout and the renderer must exist; otherwise nothing is mapped or
            // shown.
            if(containerView != null && renderer != null) {
                EndCard vo = EndCardMapper.map(settings, adResponse);
                renderer.show(componentsContext, containerView, vo,adResponse, host.getContainerCallback() ,host.getCallback(), container, callback);
            }
        }
    }

    /** 返回 EndCard 的加载视图，子类实现 */
    View getLoadingView();

    /**
     * Containers without a web view keep this null default.
     */
    default BaseAdView getAdView() {
        return null;
    }
}
