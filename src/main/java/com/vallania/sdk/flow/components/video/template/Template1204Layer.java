/*
 * Supplies only a static layout, chosen by orientation. bindData binds nothing, so the base image
 * task is never created, and release only clears the container callback.
 */
package com.vallania.sdk.flow.components.video.template;

import android.content.res.Configuration;
import android.view.View;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;

/**
 * File: Template1204Layer.java
 * Description: 静态模板层实现（templateId 1204），无需额外数据绑定。
 *
 * 对应布局：{@code layout_zm_template_1204.xml}（竖屏）/
 * {@code layout_zm_template_1204_landscape.xml}（横屏）
 */
public final class Template1204Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        // Landscape gets the landscape layout; every other value, including undefined, gets the
        // portrait layout.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return R.layout.layout_zm_template_1204_landscape;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                return R.layout.layout_zm_template_1204;
        }
    }

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        // 无需额外数据绑定。
    }
}
