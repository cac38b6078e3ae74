package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.ComponentContext;

/** A component showing a native ad's media in the app's MediaView; destroyed with the native ad. */
public abstract class NativeBaseComponent extends BaseComponent {
    public ComponentContext context;

    public abstract void destroy(String reason);
}
