package com.vallania.sdk.base.common.cct;

import android.app.Activity;

import com.vallania.sdk.flow.context.ComponentContext;

import java.lang.reflect.Method;

/**
 * Binds and unbinds the custom tabs helper cached under "cct_helper" as the ad is shown or hidden.
 */
public final class CctLifecycleHooks {

    private static final String HELPER_CLASS_NAME = "com.vallania.sdk.base.common.cct.CustomTabActivityHelper";

    private CctLifecycleHooks() {
    }

    /**
     * A shown ad binds the helper and a hidden ad unbinds it. Nothing is ever thrown to the
     * caller.
     */
    public static void applyShowAdLifecycle(Activity activity, ComponentContext context, boolean isShown) {
        try {
            if (isShown) {
                onActivityStarted(activity, context);
            } else {
                onActivityStopped(activity, context);
            }
        } catch (Throwable ignored) {
            // swallow
        }
    }

    public static void onActivityStarted(Activity activity, ComponentContext context) {
        try {
            if (!AndroidxBrowserAvailability.isAvailable() || context == null) return;

            // Lazily create the helper and cache it in the context.
            Object helper = context.get("cct_helper");
            if (helper == null) {
                // The helper is only created after the AndroidX browser check passes.
                helper = CustomTabActivityHelper.class.getDeclaredConstructor().newInstance();
                context.put("cct_helper", helper);
            }

            if (activity != null) {
                // Bind the helper's custom tabs service to the activity.
                Method bindMethod = helper.getClass().getMethod("bindCustomTabsService", Activity.class);
                bindMethod.invoke(helper, activity);
            }
        } catch (Throwable ignored) {
            // reflective call failures are swallowed
        }
    }

    public static void onActivityStopped(Activity activity, ComponentContext context) {
        if (context == null) return;
        try {
            Object helper = context.get("cct_helper");
            if (helper != null && activity != null) {
                Method unbindMethod = helper.getClass().getMethod("unbindCustomTabsService", Activity.class);
                unbindMethod.invoke(helper, activity);
            }
        } catch (Throwable ignored) {
        }
        // Drop the cached helper from the context.
        context.remove("cct_helper");
    }
}
