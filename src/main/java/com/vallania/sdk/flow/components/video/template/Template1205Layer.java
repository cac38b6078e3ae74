/*
 * Binds the app template: a rounded app icon from ctaConfig, then app info through
 * TemplateViewBindUtil, then it pins cta_banner just below video_header_view. The pinning sets the
 * banner's top margin to the header's bottom edge, applies it at once if the header is already
 * laid out, and reapplies it from a layout listener on the header. release removes that listener
 * and drops the view references before the base cleanup.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * File: Template1205Layer.java
 * Description: 应用模板层实现（templateId 1205）。
 *
 * 展示圆形应用图标和应用信息，并把 CTA Banner 固定在视频头部下方。
 *
 * 对应布局：{@code layout_zm_template_1205.xml}（竖屏）/
 * {@code layout_zm_template_1205_landscape.xml}（横屏）
 */
public final class Template1205Layer extends BaseTemplateLayer {

    @Override
    public int getLayoutId(int screenOrientation) {
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return R.layout.layout_zm_template_1205_landscape;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                return R.layout.layout_zm_template_1205;
        }
    }

    /**
     * Registered on headerView by anchorCtaBanner; both are needed later to unregister it.
     */
    public View.OnLayoutChangeListener headerLayoutListener;

    public View headerView;
    /**
     * Read by the listener when it fires rather than captured, so once release nulls it, later
     * callbacks do nothing.
     */
    public View ctaBannerView;

    @Override
    public void release() {
        try {
            // Removal is attempted only when both values are present, and any failure is swallowed
            // so the fields are still cleared.
            if (headerView != null && headerLayoutListener != null) {
                headerView.removeOnLayoutChangeListener(headerLayoutListener);
            }
        } catch (Throwable ignored) {
        }
        headerLayoutListener = null;
        headerView = null;
        ctaBannerView = null;
        super.release();
    }

    // Apply a top margin equal to the header's bottom plus extraTop.
    public static void applyTopMargin(View view, int headerBottom, int extraTop) {
        if (view == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only margin-capable layout params can be adjusted; any other kind leaves the view
            // unchanged.
            if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            int targetTop = headerBottom + extraTop;
            // For example, a header bottom of 180 with extraTop 0 gives a topMargin of 180.
            // setLayoutParams is called only on a real change, since it requests another layout.
            if (mlp.topMargin != targetTop) {
                mlp.topMargin = targetTop;
                view.setLayoutParams(mlp);
            }
        } catch (Throwable ignored) {
            // 保证异常不对外抛出
        }
    }

    // Pin cta_banner directly below video_header_view, tracking header size changes.
    public void anchorCtaBanner(View rootLayout) {
        try {
            final View header = rootLayout.findViewById(R.id.video_header_view);
            final View banner = rootLayout.findViewById(R.id.cta_banner);
            // If either view is missing, nothing is anchored and the fields keep whatever they
            // held before.
            if (header == null || banner == null) {
                return;
            }
            this.headerView = header;
            this.ctaBannerView = banner;
            // Multiplying zero by the density always gives 0px, whatever the screen density.
            final int extraTopPx = (int) (0f * rootLayout.getResources().getDisplayMetrics().density);
            headerLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Only react when the top or bottom edge actually moved.
                if (top == oldTop && bottom == oldBottom) {
                    // A pure width change leaves the banner where it is.
                    return;
                }
                // bottom is the header's bottom edge in its parent's coordinates.
                Template1205Layer.applyTopMargin(ctaBannerView, bottom, extraTopPx);
            };
            header.addOnLayoutChangeListener(headerLayoutListener);
            // A header already laid out is applied at once; otherwise the listener applies the
            // margin on its first layout, when the edges move from 0.
            if (header.getBottom() > 0) {
                Template1205Layer.applyTopMargin(banner, header.getBottom(), extraTopPx);
            }
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1205Layer] anchorCtaBannerBelowHeader Failed: ", t));
        }
    }

    @Override
    public void bindData(View rootLayout, final FullscreenContainerInitConfig.CtaConfig ctaConfig, final TemplateData templateData) {
        // Round app icon loaded from ctaConfig.
        final RoundedImageView appIconPlaceholder = rootLayout.findViewById(R.id.app_icon);
        if (appIconPlaceholder != null) {
            // The icon is skipped when ctaConfig is null or has no icon url, so the view keeps its
            // layout state.
            if (!(ctaConfig == null || TextUtils.isEmpty(ctaConfig.iconUrl))) {
                appIconPlaceholder.setCornerRadius(12);
                loadImage(appIconPlaceholder, ctaConfig.iconUrl);
            }
        }

        TemplateViewBindUtil.bindAppInfo(rootLayout, ctaConfig);
        // Anchoring runs last, after the app info has been bound into the layout.
        anchorCtaBanner(rootLayout);
    }
}
