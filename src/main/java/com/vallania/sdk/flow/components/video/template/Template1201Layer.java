/*
 * Binds the product template from templateData, filling a highlighted price, the saved-amount
 * text, the sold count, the title and the CTA button text. It then starts an unattached download
 * of the product image. The accessory area is bound in a separate step that runs even when
 * templateData is null or the field binding threw. The layout is the same for every orientation.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.PriceTextView;

/**
 * File: Template1201Layer.java
 * Description: 商品模板层实现（templateId 1201）。
 *
 * 提供数字高亮价格（PriceTextView）、省钱文案、已售数量、标题、CTA 按钮文字及配件区域。
 *
 * 对应布局：{@code layout_zm_template_1201.xml}（仅竖屏）
 */
public final class Template1201Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        // The orientation is ignored; one layout serves both.
        return R.layout.layout_zm_template_1201;
    }

    /**
     * Reassigned on every bind that has templateData; this class does not clear it in release.
     */
    public TextView ctaButton;

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        // With null templateData every field is left untouched, but the accessory step below still
        // runs and receives null.
        if (templateData != null) {
            try {
                final Context context = rootLayout.getContext();
                if (context != null) {
                    final PriceTextView zmAdPrice = rootLayout.findViewById(R.id.zm_ad_price);
                    final TextView zmAdSavePrice = rootLayout.findViewById(R.id.zm_ad_save_price);
                    final TextView zmAdSoldCountDisplay = rootLayout.findViewById(R.id.zm_ad_sold_count_display);
                    final TextView zmTemplateTitle = rootLayout.findViewById(R.id.zm_template_title);
                    ctaButton = rootLayout.findViewById(R.id.cta_button);

                    // One theme color is shared by the currency symbol and the price digits.
                    final int themeColor = context.getResources().getColor(R.color.zm_template_theme_color);

                    // --- 定制数字高亮价格 ---
                    if (zmAdPrice != null) {
                        zmAdPrice.setSymbol(templateData.getCurrency());
                        // The symbol is set smaller than the price digits, at 14 against 24, in
                        // whatever unit PriceTextView applies.
                        zmAdPrice.setSymbolSize(14);
                        zmAdPrice.setSymbolColor(themeColor);
                        zmAdPrice.setPrice(templateData.getPrice());
                        zmAdPrice.setPriceColor(themeColor);
                        zmAdPrice.setPriceSize(24);
                    }

                    // 省钱金额
                    if (zmAdSavePrice != null) {
                        // getSavedPrice derives the saving from the price and the original price;
                        // an empty result hides the row with GONE, otherwise the string resource
                        // is formatted with the currency first and the saved amount second.
                        String savedPrice = TemplateUtils.getSavedPrice(templateData.getPrice(), templateData.getOriginalPrice());
                        if (!TextUtils.isEmpty(savedPrice)) {
                            String format = context.getResources().getString(R.string.vallania_ad_template_save);
                            zmAdSavePrice.setText(String.format(format, templateData.getCurrency(), savedPrice));
                        } else {
                            zmAdSavePrice.setVisibility(View.GONE);
                        }
                    }

                    // 已售数量
                    if (zmAdSoldCountDisplay != null) {
                        // Set without an emptiness check, so an empty or null value clears the
                        // view's text; the title and CTA text below behave the same way.
                        zmAdSoldCountDisplay.setText(templateData.getSoldCountDisplay());
                    }

                    // 标题
                    if (zmTemplateTitle != null) {
                        zmTemplateTitle.setText(templateData.getTitle());
                    }

                    // CTA 按钮
                    if (ctaButton != null) {
                        ctaButton.setText(templateData.getCtaText());
                    }

                    // 预先下载商品图
                    FileDownloadManager.downloadFileAsync(templateData.getImageUrl(), null);
                }
            } catch (Throwable t) {
                // Catching Throwable also absorbs errors, and any fields not yet bound keep their
                // layout values.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1201Layer] bindTemplateFields Failed: ", t));
            }
        }

        // This try block is separate so that a failure in field binding does not stop the
        // accessory from being bound.
        try {
            FrameLayout accessoryView = rootLayout.findViewById(R.id.accessory);
            if (accessoryView != null) {
                TemplateAccessoryBinder.bindAccessory(accessoryView, templateData);
            }
        } catch (Exception e) {
            // 预留catch，不做业务处理
        }
    }
}
