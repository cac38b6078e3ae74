package com.vallania.sdk.flow.components.video.template.style.model;

/** A template element's style: whether it shows (1) or not (0); null leaves it as laid out. */
public final class StyleParams {
    public Integer visibility;

    public StyleParams copy() {
        StyleParams copy = new StyleParams();
        copy.visibility = visibility;
        return copy;
    }
}
