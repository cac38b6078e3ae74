/*
 * Binds the large-image product template: the title, price, saved amount and sold count, then
 * either a coupon row for accessory type 2 or a watching-count label for type 1, then a rounded
 * main image and CTA text with a "View More" fallback. The main image height is capped by
 * fitImageHeight at the smaller of 360dp and 40% of the root height. observeLayout keeps exactly
 * one layout listener on the root so the cap follows height changes, and release removes that
 * listener. getAnchors places cta_card at the bottom anchor.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.PriceTextView;

import java.util.Collections;
import java.util.Map;

/**
 * File: Template1202Layer.java
 * Description: 大图商品模板层实现（templateId 1202）。
 *
 * 展示大尺寸产品图及价格、标题、现金券和观看人数信息。
 *
 * 对应布局：{@code layout_zm_template_1202.xml}（仅竖屏）
 */
public final class Template1202Layer extends BaseTemplateLayer {

    /**
     * Looked up again on every bind; this field and mainImageContainer are not cleared in release.
     */
    public TextView ctaButton;
    public FrameLayout mainImageContainer;

    @Override
    public int getLayoutId(int screenOrientation) {
        return R.layout.layout_zm_template_1202;
    }

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        // 只要渲染信息缺失或根视图无效即直接返回，防止空指针崩溃闪退
        if (templateData == null || rootLayout == null) {
            return;
        }

        try {
            final Context context = rootLayout.getContext();
            // A root view with no context binds nothing, not even the CTA text.
            if (context == null) {
                return;
            }

            final int themeColor = context.getResources().getColor(R.color.zm_template_theme_color);

            // --- 1. 商品简介文字 ---
            final TextView zmTemplateTitle = rootLayout.findViewById(R.id.zm_template_title);
            // Unlike Template1201Layer, an empty title keeps the layout's text instead of clearing
            // it.
            if (zmTemplateTitle != null && !TextUtils.isEmpty(templateData.getTitle())) {
                zmTemplateTitle.setText(templateData.getTitle());
            }

            // --- 2. 价格展示 ---
            final PriceTextView zmAdPrice = rootLayout.findViewById(R.id.zm_ad_price);
            if (zmAdPrice != null) {
                // Empty currency or price leaves the previous symbol or price in place, while
                // sizes and colors are always applied.
                if (!TextUtils.isEmpty(templateData.getCurrency())) {
                    zmAdPrice.setSymbol(templateData.getCurrency());
                }
                zmAdPrice.setSymbolSize(14);
                zmAdPrice.setSymbolColor(themeColor);
                if (!TextUtils.isEmpty(templateData.getPrice())) {
                    zmAdPrice.setPrice(templateData.getPrice());
                }
                zmAdPrice.setPriceColor(themeColor);
                zmAdPrice.setPriceSize(24);
                // Forces a redraw after the batch of setters.
                zmAdPrice.invalidate();
            }

            // --- 3. 省钱金额 ---
            final TextView zmAdSavePrice = rootLayout.findViewById(R.id.zm_ad_save_price);
            if (zmAdSavePrice != null) {
                // Same rule as the other product templates: an empty saving hides the row with
                // GONE, otherwise the row shows currency and amount.
                String savedPrice = TemplateUtils.getSavedPrice(templateData.getPrice(), templateData.getOriginalPrice());
                if (!TextUtils.isEmpty(savedPrice)) {
                    String format = context.getResources().getString(R.string.vallania_ad_template_save);
                    zmAdSavePrice.setText(String.format(format, templateData.getCurrency(), savedPrice));
                } else {
                    zmAdSavePrice.setVisibility(View.GONE);
                }
            }

            // --- 4. 已出售数量展示 ---
            final TextView zmAdSoldCountDisplay = rootLayout.findViewById(R.id.zm_ad_sold_count_display);
            if (zmAdSoldCountDisplay != null) {
                // Empty sold text hides the view with GONE; non-empty text is set without changing
                // visibility.
                String soldDisplay = templateData.getSoldCountDisplay();
                if (!TextUtils.isEmpty(soldDisplay)) {
                    zmAdSoldCountDisplay.setText(soldDisplay);
                } else {
                    zmAdSoldCountDisplay.setVisibility(View.GONE);
                }
            }

            // --- 5. 配件区域 (Coupon / WatchingAd) ---
            final LinearLayout couponContainer = rootLayout.findViewById(R.id.coupon_container);

            // 绑定现金券显示
            if (templateData.getAccessoryType() == 2) {
                // For type 2 the coupon row is shown only when a coupon code exists; without one
                // its visibility is left as the layout set it. A discount of 15 gives "15% off";
                // zero or a negative discount leaves the description unchanged.
                final TextView couponDesc = rootLayout.findViewById(R.id.coupon_desc);
                if (!TextUtils.isEmpty(templateData.getCouponCode())) {
                    if (couponContainer != null) {
                        couponContainer.setVisibility(View.VISIBLE);
                    }
                    if (couponDesc != null) {
                        int discount = templateData.getCouponDiscount();
                        if (discount > 0) {
                            couponDesc.setText(discount + "% off");
                        }
                    }
                }
            } else {
                // Every accessory type other than 2, including 1, hides the coupon row.
                if (couponContainer != null) {
                    couponContainer.setVisibility(View.GONE);
                }
            }

            // 绑定正在观看人数标签显示 (数字颜色高亮)
            final TextView zmWatchingAdText = rootLayout.findViewById(R.id.zm_watching_ad_text);
            if (templateData.getAccessoryType() == 1) { // AD_ACCESSORY_TYPE_WATCHING
                if (zmWatchingAdText != null) {
                    // If this returns null, the string concatenation below produces the literal
                    // word "null" after the number.
                    String text = templateData.getWatchingAdText();

                    // 生成动态递增且有随机增幅的数字，显示上限 9999
                    int currentWatchingCount = Math.min(TemplateUtils.watchCount.addAndGet(TemplateUtils.random.nextInt(200)), 9999);

                    // watchCount is a static counter in TemplateUtils, so the count keeps rising
                    // across binds of every instance, by 0 to 199 each time. The display is capped
                    // at 9999 while the counter itself keeps growing; for example, 9900 plus 150
                    // is 10050, which is shown as 9999.
                    String nString = String.valueOf(currentWatchingCount);
                    String fullWatchingText = " " + text;

                    // For example, "1234" plus " watching" gives "1234 watching", with the span
                    // covering indices 0 to 4.
                    String totalText = nString + fullWatchingText;
                    SpannableString spannableString = new SpannableString(totalText);

                    // 数字部分使用颜色 #FF141414
                    int start = 0;
                    // The span ends at the number's length so only the digits get the darker
                    // color.
                    int end = start + nString.length();
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF141414);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from picking up the
                    // color.
                    spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    zmWatchingAdText.setText(spannableString);
                    // Made visible explicitly, since an earlier bind with another accessory type
                    // may have hidden it with GONE.
                    zmWatchingAdText.setVisibility(View.VISIBLE);
                }
            } else {
                if (zmWatchingAdText != null) {
                    // Any type other than 1 hides the label.
                    zmWatchingAdText.setVisibility(View.GONE);
                }
            }

            // --- 6. 产品主图展示 ---
            mainImageContainer = rootLayout.findViewById(R.id.main_image_container);
            final ImageView mainImage = rootLayout.findViewById(R.id.main_image);
            // Both the view and a url are required; otherwise the container's visibility is
            // untouched and no layout listener is installed.
            if (mainImage != null && !TextUtils.isEmpty(templateData.getImageUrl())) {
                if (mainImageContainer != null) {
                    mainImageContainer.setVisibility(View.VISIBLE);
                }
                // 按容器高度限制主图高度，并在容器布局变化时重新计算
                observeLayout(rootLayout, mainImage);

                // 圆角，配合 clipToOutline + RoundOutlineProvider 裁切图片
                float cornerRadius = 12f * context.getResources().getDisplayMetrics().density;
                // The radius is 12dp converted to pixels, so a density of 3 gives 36px;
                // setClipToOutline then clips the image to that outline.
                mainImage.setOutlineProvider(new RoundOutlineProvider(cornerRadius));
                mainImage.setClipToOutline(true);
                // The download starts after the height cap and clipping are in place.
                loadImage(mainImage, templateData.getImageUrl());
            }

            // CTA 按钮
            ctaButton = rootLayout.findViewById(R.id.cta_button);
            if (ctaButton != null) {
                String ctaText = templateData.getCtaText();
                // An empty or null CTA text falls back to the fixed label "View More".
                ctaButton.setText(TextUtils.isEmpty(ctaText) ? "View More" : ctaText);
            }

        } catch (Throwable t) {
            // A failure skips the remaining steps, and a layout listener registered before the
            // failure stays registered until release.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [Template1202Layer] bindTemplateFields Failed: ", t));
        }
    }

    @Override
    public void release() {
        // Removes the listener that observeLayout installed on the root, so the root no longer
        // refers back to this layer's image.
        if (layoutView != null && layoutListener != null) {
            try {
                layoutView.removeOnLayoutChangeListener(layoutListener);
            } catch (Throwable ignored) {
                // 防弹式清理，保证异常不对外抛出
            }
        }
        // Cleared even if removal threw, so a second release does nothing here.
        layoutView = null;
        layoutListener = null;
        super.release();
    }

    // ========== 主图高度按容器高度比例收缩 ==========

    // 主图框最大高度：容器高度的 0.4，且不超过 360dp。
    private static final float MAIN_IMAGE_RATIO = 0.4f;
    private static final float MAIN_IMAGE_MAX_HEIGHT_DP = 360f;
    /**
     * layoutView and layoutListener hold the single active registration, which observeLayout
     * replaces and release removes.
     */
    public View layoutView;
    public View.OnLayoutChangeListener layoutListener;

    /**
     * The cap is the smaller of 360dp and 40% of the container height, each rounded by adding 0.5
     * before truncating. At a density of 2.75 and a height of 2000px, the two values are 990 and
     * 800, so 800 is used; at 3000px they are 990 and 1200, so 990 is used.
     */
    public static void fitImageHeight(View container, ImageView image) {
        final int containerHeight = container.getHeight();
        // A height of zero means the view has not been measured yet; the layout listener calls
        // this again after the next layout pass.
        if (containerHeight <= 0) {
            return; // 尺寸尚未测量，等下一次布局
        }

        Resources res = container.getContext().getResources();

        int availableHeight = containerHeight;

        // 主图高度 = 容器高度 × ratio，受硬顶 360dp 约束，至少 1px
        int maxHeight = Math.min(
                (int) (res.getDisplayMetrics().density * MAIN_IMAGE_MAX_HEIGHT_DP + 0.5f),
                (int) (availableHeight * MAIN_IMAGE_RATIO + 0.5f)
        );

        // A very small container, such as 1px, rounds to 0, so the cap is raised to 1px.
        maxHeight = Math.max(1, maxHeight);
        // setMaxHeight and requestLayout run only when the cap changes, so the relayout they
        // trigger sees an equal value and does not repeat the work.
        if (image.getMaxHeight() != maxHeight) {
            image.setMaxHeight(maxHeight);
            image.requestLayout();
        }
    }

    /**
     * Replaces any earlier registration so that repeated binds never stack listeners on the root;
     * the order is remove, fit once now, then listen for changes.
     */
    public void observeLayout(View container, ImageView image) {
        // 先解绑上一次注册的监听
        if (layoutView != null && layoutListener != null) {
            try {
                layoutView.removeOnLayoutChangeListener(layoutListener);
            } catch (Throwable ignored) {
            }
        }
        layoutView = null;
        layoutListener = null;

        // 首次校准高度
        fitImageHeight(container, image);

        // 监听容器布局变化，高度变化时重新校准
        View.OnLayoutChangeListener listener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // v is the container the listener is attached to, so the new height comes from its
            // fresh bounds.
            int height = bottom - top;

            // 有效尺寸 + 高度真的变了才校准
            if (height > 0 && height != (oldBottom - oldTop)) {
                // Only a real change in height triggers recalculation; width-only changes and zero
                // heights are ignored.
                fitImageHeight(v, image);
            }
        };

        container.addOnLayoutChangeListener(listener);

        // 登记监听
        layoutView = container;
        // Recorded so that the next observeLayout call or release can remove this exact listener.
        layoutListener = listener;
    }

    @Override
    public Map<String, CtaAnchor> getAnchors() {
        // A fixed single-entry map placing the view keyed cta_card at the bottom anchor.
        return Collections.singletonMap("cta_card", CtaAnchor.BOTTOM);
    }
}
