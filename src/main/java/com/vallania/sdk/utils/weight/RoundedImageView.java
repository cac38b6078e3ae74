package com.vallania.sdk.utils.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallania.sdk.flow.components.video.template.RoundOutlineProvider;

/** An image with rounded corners (radius in dp). */
public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radiusDp) {
        setOutlineProvider(new RoundOutlineProvider(radiusDp * getResources().getDisplayMetrics().density));
        setClipToOutline(true);
    }
}
