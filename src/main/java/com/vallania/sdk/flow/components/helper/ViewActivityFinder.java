/*
 * Finds the Activity that hosts a view by walking up its ancestors. For each ancestor it unwraps
 * the context through ContextWrapper base contexts until an Activity appears. The search starts at
 * the parent, so a view with no parent yields null. It also gives up with null after 30 ancestors,
 * at a parent that is not a View, or on any exception.
 */
package com.vallania.sdk.flow.components.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

/**
 * Activity查找工具
 * 
 */
public abstract class ViewActivityFinder {

    /**
     * 查找父视图中的Activity
     *
     * @param view 广告视图
     * @return Activity
     */
    public static Activity findActivity(View view) {
        if (view == null) return null;
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent == null) return null;
            // The walk is capped at 30 ancestor levels.
            for (int i = 0; i < 30; i++) {
                if (!(viewParent instanceof View)) return null;
                Context context = ((View) viewParent).getContext();
                // An Activity is itself a ContextWrapper, so the second test stops unwrapping as
                // soon as one is reached.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity)
                    return (Activity) context;
                viewParent = viewParent.getParent();
                // The top of the hierarchy, whose parent is not a View, ends the search with null.
                if (!(viewParent instanceof View)) return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
