// Stand-in for a type of the IAB Open Measurement SDK in its vallania partner namespace (not served on Maven
// Central): the view processor that the project's processor d implements, with the child visitor it hands on.
package com.iab.omid.library.vallania.processor;

import android.view.View;

import org.json.JSONObject;

public interface a_2 {
    /** The view's state (its place and size on screen). */
    JSONObject a(View view);

    /** Hands each child of the view to the visitor, in z order when asked. */
    void a(View view, JSONObject state, a_3 visitor, boolean zOrder, boolean real);

    /** Visits one child view with the processor that found it. */
    interface a_3 {
        void a(View view, a_2 processor, JSONObject state, boolean real);
    }
}
