/*
 * Binds the 1207 template. It picks the portrait or landscape layout, loads the app icon, and
 * rounds the video frame according to the inherited attached flag. It then fills subtitle, rating,
 * download-count and review-count text from the CTA config. Every view is looked up by id and
 * skipped when absent, and all CTA text is skipped when the config is null.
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
 * 1207模版
 */
public final class Template1207Layer extends BaseTemplateLayer {

    public TextView subtitleView;

    @Override
    public final int getLayoutId(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.layout_zm_template_1207_landscape : R.layout.layout_zm_template_1207;
    }

    @Override
    public final void bindData(View root, FullscreenContainerInitConfig.CtaConfig ctaConfig, TemplateData templateData) {
        RoundedImageView mAppIcon = root.findViewById(R.id.app_icon);
        // The icon is only styled and loaded when a non-empty URL exists; otherwise the inflated
        // image stays as it is.
        if (mAppIcon != null && ctaConfig != null && !TextUtils.isEmpty(ctaConfig.iconUrl)){
            mAppIcon.setCornerRadius(20);
            loadImage(mAppIcon, ctaConfig.iconUrl);
        }

        RoundedFrameLayout mFlVideo = root.findViewById(R.id.fl_video);
        if (mFlVideo != null){
            // The two radius arguments swap with attached: (0, 20) when attached, (20, 0)
            // otherwise.
            if (attached){
                mFlVideo.setCornerRadii(0, 20);
            }else{
                mFlVideo.setCornerRadii(20, 0);
            }
        }

        // Kept in a field rather than a local, unlike the other views here, so it stays reachable
        // after binding.
        subtitleView = root.findViewById(R.id.app_subtitle);
        TemplateViewBindUtil.bindAppInfo(root, ctaConfig);
        if (ctaConfig != null) {
            if (subtitleView != null && subtitleView.getContext() != null) {
                // Formats the download count into the string resource as its argument, e.g. 5000
                // in place of the placeholder.
                subtitleView.setText(subtitleView.getContext().getString(R.string.vallania_user_download, ctaConfig.downloadCount));
            }
            TextView tvAppRating = root.findViewById(R.id.tvAppRating);
            if (tvAppRating != null) {
                tvAppRating.setText(String.valueOf(ctaConfig.rating));
            }
            TextView tvDownloadCount = root.findViewById(R.id.tvDownloadCount);
            if (tvDownloadCount != null) {
                // Counts render with a plain suffix, e.g. downloadCount 5000 shows 5000+ and
                // reviewCount 120 shows 120+.
                tvDownloadCount.setText(ctaConfig.downloadCount + "+");
            }
            TextView tvUserReviews = root.findViewById(R.id.tvUserReviews);
            if (tvUserReviews != null) {
                tvUserReviews.setText(ctaConfig.reviewCount + "+");
            }
        }

    }

}
