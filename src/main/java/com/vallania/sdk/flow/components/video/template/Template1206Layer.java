/*
 * Binds the app template: it loads a rounded app icon from ctaConfig through the base image task,
 * then delegates the app info fields to TemplateViewBindUtil. The layout is chosen by orientation.
 * No listeners are registered, so the base release is enough.
 */
package com.vallania.sdk.flow.components.video.template;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * File: Template1206Layer.java
 * Description: 应用模板层实现（templateId 1206）。
 *
 * 展示圆形应用图标和应用信息。
 *
 * 对应布局：{@code layout_zm_template_1206.xml}（竖屏）/
 * {@code layout_zm_template_1206_landscape.xml}（横屏）
 */
public final class Template1206Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        // Landscape gets the landscape layout; every other value gets the portrait layout.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return R.layout.layout_zm_template_1206_landscape;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                return R.layout.layout_zm_template_1206;
        }
    }

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        // Round app icon loaded from ctaConfig.
        final RoundedImageView appIconPlaceholder = rootLayout.findViewById(R.id.app_icon);
        if (appIconPlaceholder != null) {
            // The icon is skipped when ctaConfig is null or its icon url is empty, leaving the
            // view as the layout set it.
            if (!(ctaConfig == null || TextUtils.isEmpty(ctaConfig.iconUrl))) {
                appIconPlaceholder.setCornerRadius(12);
                loadImage(appIconPlaceholder, ctaConfig.iconUrl);
            }
        }

        // Called even when ctaConfig is null, so bindAppInfo must handle a missing config itself.
        TemplateViewBindUtil.bindAppInfo(rootLayout, ctaConfig);
    }
}
