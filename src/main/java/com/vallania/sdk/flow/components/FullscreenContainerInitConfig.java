package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.video.template.style.model.StyleMap;

import java.util.HashMap;

public class FullscreenContainerInitConfig {

    public final int width;
    public final int height;
    public final int orientation;
    public final boolean closeable;
    public final CtaConfig ctaConfig;
    public final TemplateData templateData;
    public final int index;
    public final StyleMap templateStyle;
    public final HashMap extras;

    public FullscreenContainerInitConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        orientation = builder.orientation;
        closeable = builder.closeable;
        ctaConfig = builder.ctaConfig;
        templateData = builder.templateData;
        index = builder.index;
        templateStyle = builder.templateStyle;
        extras = builder.extras;
    }

    public static class Builder {
        public int width;
        public int height;
        public int orientation;
        public boolean closeable;
        public CtaConfig ctaConfig;
        public TemplateData templateData;
        public int index;
        public StyleMap templateStyle;
        public HashMap extras;
    }

    public static class CtaConfig {
        public final String text;
        public final String textColor;
        public final String backgroundColor;
        public final String borderColor;
        public final String url;
        public final double ratio;
        public final int width;// CTA按钮宽度
        public final int height;// CTA按钮高度

        public CtaConfig(String text, String textColor, String backgroundColor, String borderColor,
                         String url, double ratio, int width, int height) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.borderColor = borderColor;
            this.url = url;
            this.ratio = ratio;
            this.width = width;
            this.height = height;
        }
    }
}
