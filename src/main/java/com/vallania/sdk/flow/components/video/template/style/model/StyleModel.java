package com.vallania.sdk.flow.components.video.template.style.model;

/** The container a style is applied in: its orientation. */
public final class StyleModel {
    public final StyleKey key;

    public StyleModel(StyleKey key) {
        this.key = key;
    }
}
