/*
 * Fills the landscape horizontal template layout from TemplateData: a rounded cover image, a price
 * with its currency symbol, a saved-amount label, a title and the call-to-action text, then an
 * optional accessory view. Fields are bound in one try block and the accessory in a second, so a
 * failure while filling fields is logged and the accessory is still attempted. Views absent from
 * the layout, and data fields that are empty, are skipped and keep the layout's own content.
 */
package com.vallania.sdk.flow.components.video.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.PriceTextView;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * 模板变体 2（横屏布局）实现类
 */
public final class Template1203Layer2 extends BaseTemplateLayer {
    /**
     * Set on each bind that gets past the null checks, to whatever view has id cta_button, which
     * may be null; when data is null it keeps the view from the previous bind.
     */
    public TextView ctaButton;

    @Override
    public final int getLayoutId(int x) {
        // The same landscape layout is returned whatever value is passed.
        return R.layout.layout_zm_template_horizontal_landscape;
    }

    @Override
    public final void bindData(View parentLayout, FullscreenContainerInitConfig.CtaConfig ctaConfig, TemplateData data) {
        try {
            if (data != null && parentLayout.getContext() != null) {

                // --- 封面图处理 ---
                RoundedImageView coverImg = parentLayout.findViewById(R.id.zm_template_image);
                if (coverImg != null) {
                    coverImg.setCornerRadius(4);
                    loadImage(coverImg, data.getImageUrl());
                }

                // --- 价格填充 ---
                PriceTextView priceTv = parentLayout.findViewById(R.id.zm_ad_price);
                if (priceTv != null) {
                    if (!TextUtils.isEmpty(data.getPrice())) {
                        priceTv.setPrice(data.getPrice());
                    }
                    // Text sizes are applied even when price or currency is empty, and
                    // invalidate() redraws the view with the new values.
                    priceTv.setPriceSize(20f);
                    if (!TextUtils.isEmpty(data.getCurrency())) {
                        priceTv.setSymbol(data.getCurrency());
                    }
                    priceTv.setSymbolSize(14f);
                    priceTv.invalidate();
                }

                // --- 节省金额展示逻辑 ---
                TextView saveTv = parentLayout.findViewById(R.id.zm_ad_save_price);
                if (saveTv != null) {
                    // getSavedPrice returns null unless the original price is strictly higher; for
                    // price "80" and original "100" it gives "20", which is formatted with the
                    // currency first and the amount second; otherwise the label is hidden.
                    String savePrice = TemplateUtils.getSavedPrice(data.getPrice(), data.getOriginalPrice());
                    if (!TextUtils.isEmpty(savePrice)) {
                        saveTv.setText(String.format(parentLayout.getResources().getString(R.string.vallania_ad_template_save), data.getCurrency(), savePrice));
                    } else {
                        saveTv.setVisibility(View.GONE);
                    }
                }

                // --- 标题填充 ---
                TextView titleTv = parentLayout.findViewById(R.id.zm_template_title);
                if (titleTv != null && !TextUtils.isEmpty(data.getTitle())) {
                    titleTv.setText(data.getTitle());
                }

                // --- 行动按钮文字 ---
                ctaButton = parentLayout.findViewById(R.id.cta_button);
                if (ctaButton != null && !TextUtils.isEmpty(data.getCtaText())) {
                    ctaButton.setText(data.getCtaText());
                }
            }

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1203Layer] bindTemplateFields Failed: ", e));
        }

        // --- 附加组件初始化 ---
        try {
            FrameLayout accessoryContainer = parentLayout.findViewById(R.id.accessory);
            if (accessoryContainer != null) {
                TemplateAccessoryBinder.bindAccessory(accessoryContainer, data);
            }
        } catch (Exception e) {
        }
    }
}
