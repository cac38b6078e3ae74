/*
 * Holds a fixed, ordered list of eight style element name strings in one shared public static
 * array.
 */
package com.vallania.sdk.flow.components.video.template.style.model;

public abstract class StyleElementNames {
    public static final String[] elementNames = {
            "container_video_view",
            "cta_banner",
            "cta_card",
            "cta_pop",
            "cta_button",
            "accessory",
            "endcard_cta_view",
            "endcard_cta_button"
    };
}
