/*
 * Immutable settings for a fullscreen container, copied field by field from a Builder. The Builder
 * has only public mutable fields and no build method, so callers set its fields and pass it to the
 * constructor. CtaConfig groups the call-to-action text, image links and numeric figures.
 */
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
    /**
     * Raw HashMap, so key and value types are not checked.
     */
    public final HashMap extras;

    /**
     * Object fields keep the same references as the builder, so later changes to those objects
     * show through this config.
     */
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

    /**
     * Unset fields keep Java defaults: 0, false or null, with no validation.
     */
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

    /**
     * All values are fixed at construction with no range or null checks.
     */
    public static class CtaConfig {
        public final String title;
        public final String description;
        public final String ctaText;
        public final String iconUrl;
        public final String imageUrl;
        public final double rating;
        public final int downloadCount;
        public final int reviewCount;

        public CtaConfig(String title, String description, String ctaText, String iconUrl,
                         String imageUrl, double rating, int downloadCount, int reviewCount) {
            this.title = title;
            this.description = description;
            this.ctaText = ctaText;
            this.iconUrl = iconUrl;
            this.imageUrl = imageUrl;
            this.rating = rating;
            this.downloadCount = downloadCount;
            this.reviewCount = reviewCount;
        }
    }
}
