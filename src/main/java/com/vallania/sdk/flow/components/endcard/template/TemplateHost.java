package com.vallania.sdk.flow.components.endcard.template;

import android.view.View;

/** A template's root view. */
public interface TemplateHost {
    View getContainerView();
}
