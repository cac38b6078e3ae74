package com.vallania.sdk.base.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A click to open (ClickUrlHandler): its kind, its data, the actions that may open it, in order, and whom to tell;
 * the ad flow it runs in (null outside one) for the Custom Tab's settings.
 */
public final class RedirectRequest {
    public String clickType;
    public HashMap clickData;
    public RedirectCallback callback;
    public FlowComponent component;
    public final List<UrlAction> actions = new ArrayList<>();
}
