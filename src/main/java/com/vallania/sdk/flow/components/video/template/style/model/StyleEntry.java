package com.vallania.sdk.flow.components.video.template.style.model;

/** The style an element got. */
public final class StyleEntry {
    public final Integer visibility;

    public StyleEntry(Integer visibility) {
        this.visibility = visibility;
    }
}
