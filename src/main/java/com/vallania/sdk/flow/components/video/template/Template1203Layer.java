/*
 * Binds the large-card product template from templateData: a rounded image loaded through the base
 * task, then price, saved amount, title and CTA text, each skipped when its view is missing. The
 * accessory area is bound afterwards in a separate step that runs regardless of whether field
 * binding succeeded or templateData is null. The layout is the same for every orientation.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.PriceTextView;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * File: Template1203Layer.java
 * Description: 大卡片模板层实现（templateId 1203）。
 *
 * 展示商品图、价格、省钱金额、标题、CTA 按钮文字及配件区域。
 *
 * 对应布局：{@code layout_zm_template_1203.xml}（仅竖屏）
 */
public final class Template1203Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        // The orientation is ignored; one layout serves both.
        return R.layout.layout_zm_template_1203;
    }

    /**
     * Reassigned on each bind with templateData; this class does not clear it in release.
     */
    public TextView ctaButton;

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        try {
            // A null rootLayout throws here and is caught below, and the accessory step then
            // throws and is caught as well; null data or a null context skips all field binding.
            if (templateData != null && rootLayout.getContext() != null) {
                // 1. 图片渲染 (templateImage)
                final RoundedImageView templateImage = rootLayout.findViewById(R.id.templateImage);
                if (templateImage != null) {
                    templateImage.setCornerRadius(4);
                    // An empty image url makes loadImage hide the view with INVISIBLE.
                    loadImage(templateImage, templateData.getImageUrl());
                }

                // 2. 核心价格标签渲染 (tvPrice)
                final PriceTextView tvPrice = rootLayout.findViewById(R.id.tvPrice);
                if (tvPrice != null) {
                    // Empty price or currency keeps the previous value, while the sizes of 20 for
                    // the price and 14 for the symbol are always applied.
                    if (!TextUtils.isEmpty(templateData.getPrice())) {
                        tvPrice.setPrice(templateData.getPrice());
                    }
                    tvPrice.setPriceSize(20);

                    if (!TextUtils.isEmpty(templateData.getCurrency())) {
                        tvPrice.setSymbol(templateData.getCurrency());
                    }
                    tvPrice.setSymbolSize(14);
                    tvPrice.invalidate();
                }

                // 3. 省钱金额
                final TextView tvSavePrice = rootLayout.findViewById(R.id.tvSavePrice);
                if (tvSavePrice != null) {
                    // An empty saving hides the row with GONE; otherwise the string resource is
                    // formatted with currency and then amount.
                    String savedPrice = TemplateUtils.getSavedPrice(templateData.getPrice(), templateData.getOriginalPrice());
                    if (!TextUtils.isEmpty(savedPrice)) {
                        String format = rootLayout.getResources().getString(R.string.vallania_ad_template_save);
                        tvSavePrice.setText(String.format(format, templateData.getCurrency(), savedPrice));
                    } else {
                        tvSavePrice.setVisibility(View.GONE);
                    }
                }

                // 4. 标题标签渲染 (templateTitle)
                final TextView templateTitle = rootLayout.findViewById(R.id.templateTitle);
                if (templateTitle != null && !TextUtils.isEmpty(templateData.getTitle())) {
                    templateTitle.setText(templateData.getTitle());
                }

                // 5. 内部 CTA 按钮 (cta_button)
                ctaButton = rootLayout.findViewById(R.id.cta_button);
                // The CTA text is set only when it is non-empty; otherwise the layout's label
                // stays.
                if (ctaButton != null && !TextUtils.isEmpty(templateData.getCtaText())) {
                    ctaButton.setText(templateData.getCtaText());
                }
            }

        } catch (Exception e) {
            // A failure skips the remaining fields but still lets the accessory step run.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1203Layer] bindTemplateFields Failed: ", e));
        }

        // 配件层处理
        try {
            // This runs even when templateData is null, which is then passed through to
            // bindAccessory.
            FrameLayout accessoryView = rootLayout.findViewById(R.id.accessory);
            if (accessoryView != null) {
                TemplateAccessoryBinder.bindAccessory(accessoryView, templateData);
            }
        } catch (Exception e) {
            // 预留catch，不做业务处理
        }
    }
}
