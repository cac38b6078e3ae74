package com.vallania.sdk.flow.components.endcard;

import com.vallania.sdk.base.network.bean.TemplateData;

/** An ad's native end card: its template, the data it shows and when its close button comes (s). */
public final class EndCard {
    public final String templateId;
    public final TemplateData templateData;
    public final int closeDelay;

    public EndCard(String templateId, TemplateData templateData, int closeDelay) {
        this.templateId = templateId;
        this.templateData = templateData;
        this.closeDelay = closeDelay;
    }
}
