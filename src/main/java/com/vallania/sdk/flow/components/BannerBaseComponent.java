package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.ComponentContext;

/** A component showing a banner in the banner's content view; destroyed with the reason its view went. */
public abstract class BannerBaseComponent extends BaseComponent {
    public ComponentContext flowContext;

    public abstract void destroy(String reason);
}
