/*
 * Binds the CTA card template: a non-null ctaConfig shows cta_card and fills its title,
 * description and button text, loads the icon through the base image task, and prefetches
 * ctaConfig.imageUrl through the container callback. A null ctaConfig hides the card instead. The
 * card view is remembered only while it is shown, so getCtaView tracks visibility, and release
 * clears it before the base cleanup.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;

/**
 * File: Template1200Layer.java
 * Description: CTA 卡片模板层实现（templateId 1200）。
 *
 * 对应布局：{@code layout_zm_template_1200.xml}（竖屏）/
 * {@code layout_zm_template_1200_landscape.xml}（横屏）
 */
public final class Template1200Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        // Landscape gets the landscape layout; portrait, undefined or any other value gets the
        // portrait layout.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return R.layout.layout_zm_template_1200_landscape;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                return R.layout.layout_zm_template_1200;
        }
    }

    @Override
    public void release() {
        // Cleared before the base release so getCtaView returns null once the layer is released.
        ctaCard = null;
        super.release();
    }

    // Named CTA view, exposed via getCtaView().
    public View ctaCard;

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        try {
            // Always reset first (cleared when hidden) so getCtaView() is non-null
            // only while the CTA card is shown.
            View ctaCard = rootLayout.findViewById(R.id.cta_card);
            // Reset on every bind, so a rebind that hides the card, or a layout that has no
            // cta_card, leaves getCtaView returning null.
            this.ctaCard = null;
            if (ctaConfig == null) {
                if (ctaCard != null) {
                    ctaCard.setVisibility(View.GONE);
                }
                // Returning early leaves the title, description and button texts exactly as the
                // layout or an earlier bind left them.
                return;
            } else {
                if (ctaCard != null) {
                    ctaCard.setVisibility(View.VISIBLE);
                    // Only assigned when the layout actually contains cta_card, so getCtaView can
                    // be null even with a non-null config.
                    this.ctaCard = ctaCard;
                }
                // 1. CTA 标题
                if (!TextUtils.isEmpty(ctaConfig.title)) {
                    // An empty title skips this step, so the view keeps its layout text and is not
                    // cleared; description and button text follow the same rule.
                    final TextView ctaTitle = rootLayout.findViewById(R.id.title);
                    if (ctaTitle != null) {
                        ctaTitle.setText(ctaConfig.title);
                    }
                }

                // 2. CTA 描述
                if (!TextUtils.isEmpty(ctaConfig.description)) {
                    final TextView cta_desc = rootLayout.findViewById(R.id.description);
                    if (cta_desc != null) {
                        cta_desc.setText(ctaConfig.description);
                    }
                }

                // 3. CTA 按钮文字
                if (!TextUtils.isEmpty(ctaConfig.ctaText)) {
                    final Button ctaButton = rootLayout.findViewById(R.id.cta_button);
                    if (ctaButton != null) {
                        ctaButton.setText(ctaConfig.ctaText);
                    }
                }

                // 5. 广告图标 Logo
                final ImageView videoBottomIconImage = rootLayout.findViewById(R.id.video_bottom_icon_image);
                // The url check here means an empty iconUrl skips loadImage, so the icon keeps its
                // current visibility instead of being made INVISIBLE.
                if (videoBottomIconImage != null && !TextUtils.isEmpty(ctaConfig.iconUrl)) {
                    loadImage(videoBottomIconImage, ctaConfig.iconUrl);
                }

                // 4. 处理 CTA url
                if (!TextUtils.isEmpty(ctaConfig.imageUrl)) {
                    // The image is only prefetched here and is not bound to any view in this
                    // method.
                    TemplateViewBindUtil.prefetchImage(super.containerCallback, ctaConfig.imageUrl);
                }
            }
        } catch (Exception e) {
            // An exception skips the remaining steps, but the visibility already applied to the
            // card stays in place.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1200Layer] bindMetadata Failed: ", e));
        }
    }

    @Override
    public View getCtaView() {
        return ctaCard;
    }
}
