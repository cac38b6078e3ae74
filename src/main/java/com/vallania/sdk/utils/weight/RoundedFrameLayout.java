package com.vallania.sdk.utils.weight;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** A frame whose top and bottom corners are rounded (radii in dp), clipping its content. */
public class RoundedFrameLayout extends FrameLayout {
    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadii(float topDp, float bottomDp) {
        float density = getResources().getDisplayMetrics().density;
        int top = (int) (topDp * density);
        int bottom = (int) (bottomDp * density);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = Math.max(top, bottom);
                // the rounded rectangle reaches past the square edge, so only that edge's corners show round
                int up = top >= bottom || top > 0 ? 0 : -radius;
                int down = top < bottom || bottom > 0 ? view.getHeight() : view.getHeight() + radius;
                outline.setRoundRect(0, up, view.getWidth(), down, radius);
            }
        });
        setClipToOutline(top > 0 || bottom > 0);
    }
}
