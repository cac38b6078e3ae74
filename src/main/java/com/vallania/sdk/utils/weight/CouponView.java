package com.vallania.sdk.utils.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A coupon's discount ("20% OFF"). */
public class CouponView extends TextView {
    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(String percent) {
        setText(percent + "% OFF");
    }
}
