package com.vallania.sdk.flow.components.video.template;

import android.view.View;

import com.vallania.sdk.base.common.webview.InnerWebViewHost;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;

import java.util.Collections;
import java.util.Map;

/**
 * File: TemplateLayer.java
 * Description: 模板层统一接口，每个 templateId 对应一个实现类。
 */
public interface TemplateLayer {

    /**
     * 将模板数据与 CTA 配置绑定到视图。
     *
     * @param rootLayout 已加载的模板根视图
     * @param ctaConfig  CTA 配置
     * @param templateData 模板数据
     */
    void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData);

    /**
     * 释放与当前展示关联的资源。
     */
    void release();

    /**
     * Returns the CTA card view, or null when the template shows none.
     */
    default View getCtaView() {
        // Null means the template has no CTA card, so callers must check for it.
        return null;
    }

    /**
     * Named anchors for this template, keyed by CTA view id and mapped to the
     * {@link CtaAnchor} it sits within.
     */
    default Map<String, CtaAnchor> getAnchors() {
        // Returns an immutable empty map by default, so callers can iterate it without a null
        // check.
        return Collections.emptyMap();
    }

    /**
     * Returns the inner WebView host of this template, or null when it has none.
     */
    default InnerWebViewHost getInnerWebViewHost() {
        // Null means the template has no inner WebView.
        return null;
    }
}
