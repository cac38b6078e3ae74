/*
 * Binds the 1208 template. It chooses the portrait or landscape layout, loads the app icon with a
 * corner radius of 12, and fills rating, download-count and review-count text from the CTA config.
 * Views missing from the inflated layout are skipped, and the three text fields are left untouched
 * when ctaConfig is null.
 */
package com.vallania.sdk.flow.components.video.template;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.RoundedFrameLayout;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * Description：1208
 */
public final class Template1208Layer extends BaseTemplateLayer {

    @Override
    public final int getLayoutId(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.layout_zm_template_1208_landscape : R.layout.layout_zm_template_1208;
    }

    @Override
    public final void bindData(View root, FullscreenContainerInitConfig.CtaConfig ctaConfig, TemplateData templateData) {
        RoundedImageView mAppIcon = root.findViewById(R.id.app_icon);
        if (mAppIcon != null && ctaConfig != null && !TextUtils.isEmpty(ctaConfig.iconUrl)){
            mAppIcon.setCornerRadius(12);
            loadImage(mAppIcon, ctaConfig.iconUrl);
        }

        RoundedFrameLayout mFlVideo = root.findViewById(R.id.fl_video);
        // Only attached mode reshapes the video frame; otherwise the frame's radii are left as
        // they are.
        if (mFlVideo != null && attached){
            mFlVideo.setCornerRadii(0, 20);
        }

        TemplateViewBindUtil.bindAppInfo(root, ctaConfig);
        if (ctaConfig != null) {
            TextView tvAppRating = root.findViewById(R.id.tvAppRating);
            if (tvAppRating != null) {
                // The rating is printed through String.valueOf without rounding or suffix, e.g.
                // 4.5 shows 4.5.
                tvAppRating.setText(String.valueOf(ctaConfig.rating));
            }
            TextView tvDownloadCount = root.findViewById(R.id.tvDownloadCount);
            if (tvDownloadCount != null) {
                // Same suffix format as reviews below: 5000 becomes 5000+.
                tvDownloadCount.setText(ctaConfig.downloadCount + "+");
            }
            TextView tvUserReviews = root.findViewById(R.id.tvUserReviews);
            if (tvUserReviews != null) {
                tvUserReviews.setText(ctaConfig.reviewCount + "+");
            }
        }

    }

}
