package com.vallania.sdk.utils.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/** A price: its currency symbol and its amount, each in its own size (sp) and colour. */
public class PriceTextView extends TextView {
    private String symbol = "";
    private String price = "";
    private float symbolSize = 14;
    private float priceSize = 24;
    private int symbolColor = 0xFF000000;
    private int priceColor = 0xFF000000;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol == null ? "" : symbol;
        update();
    }

    public void setSymbolSize(float size) {
        symbolSize = size;
        update();
    }

    public void setSymbolColor(int color) {
        symbolColor = color;
        update();
    }

    public void setPrice(String price) {
        this.price = price == null ? "" : price;
        update();
    }

    public void setPriceColor(int color) {
        priceColor = color;
        update();
    }

    public void setPriceSize(float size) {
        priceSize = size;
        update();
    }

    public void setBold(boolean bold) {
        setTypeface(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void update() {
        SpannableStringBuilder text = new SpannableStringBuilder(symbol).append(price);
        text.setSpan(new AbsoluteSizeSpan((int) symbolSize, true), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(symbolColor), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan((int) priceSize, true), symbol.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(priceColor), symbol.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
