package com.vallania.sdk.flow.components.video.template;

/** Told when a template's embedded browser has closed. */
public interface OnCloseListener {
    void onClosed();
}
