package com.vallania.sdk.base.common.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import android.widget.TextView;

/** A round close button: its inner circle, a ring of its progress colour and width, and a close mark. */
public final class CountdownView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int inCircleColor;
    private int progressColor;
    private int progressLineWidth;
    private ProgressType progressType = ProgressType.COUNT;

    public CountdownView(Context context) {
        super(context);
        setText("\u2715");
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public void setProgressType(ProgressType type) {
        progressType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - progressLineWidth, paint);
        if (progressType == ProgressType.COUNT && progressLineWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressLineWidth);
            paint.setColor(progressColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - progressLineWidth / 2f, paint);
        }
        super.onDraw(canvas);
    }
}
