/*
 * Binds the 1209 template by choosing the portrait or landscape layout, loading the app icon with
 * a corner radius of 23 when an icon URL exists, and passing the remaining app fields to
 * TemplateViewBindUtil.bindAppInfo.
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
 * Description：1209
 */
public final class Template1209Layer extends BaseTemplateLayer{

    @Override
    public final int getLayoutId(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.layout_zm_template_1209_landscape : R.layout.layout_zm_template_1209;
    }

    @Override
    public final void bindData(View root, FullscreenContainerInitConfig.CtaConfig ctaConfig, TemplateData templateData) {
        RoundedImageView mAppIcon = root.findViewById(R.id.app_icon);
        // A null config or empty URL leaves the icon view as inflated and skips the image load.
        if (mAppIcon != null && ctaConfig != null && !TextUtils.isEmpty(ctaConfig.iconUrl)){
            mAppIcon.setCornerRadius(23);
            loadImage(mAppIcon, ctaConfig.iconUrl);
        }

        TemplateViewBindUtil.bindAppInfo(root, ctaConfig);
    }


}
