package com.vallania.sdk.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** An ad's advertiser disclaimer, shown over the ad in its text colour. */
public class DisclaimerView extends TextView {
    public DisclaimerView(Context context) {
        super(context);
    }

    public DisclaimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Its title and text. */
    public void setup(View root, String title, String content, int textColor) {
        show(title + "\n" + content, textColor);
    }

    /** Its text and the SDK's tag. */
    public void bind(View root, String content, String tag, int textColor) {
        show(tag == null ? content : content + " " + tag, textColor);
    }

    private void show(String text, int textColor) {
        setText(text);
        setTextColor(textColor);
        setVisibility(VISIBLE);
    }
}
