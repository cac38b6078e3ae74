package com.iab.omid.library.vallania.processor;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class d implements  a_2 {
    private final int [] a = new int[2];

    // Visits the children in their layout order.
    private void a(ViewGroup viewGroup, JSONObject ret, a_2.a_3 visitor, boolean real) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            visitor.a(viewGroup.getChildAt(i), this, ret, real);
        }
    }

    // Visits the children grouped by ascending Z value.
    private void b(ViewGroup viewGroup, JSONObject ret, a_2.a_3 visitor, boolean real) {
        Map<Float, ArrayList<View>> groups = new HashMap<>();

        for (int i = 0; i< viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            float zIndex = view.getZ();
            ArrayList<View> zGroup = groups.get(zIndex);
            if (zGroup == null) {
                zGroup = new ArrayList<>();
                groups.put(zIndex, zGroup);
            }

            zGroup.add(view);
        }

        ArrayList<Float> sortedZIndexes = new ArrayList<>(groups.keySet());
        Collections.sort(sortedZIndexes);
        Iterator i = sortedZIndexes.iterator();

        while(i.hasNext()) {
            ArrayList<View> zGroup = groups.get(i.next());
            Iterator j = zGroup.iterator();

            while(j.hasNext()) {
                View view = (View)j.next();
                visitor.a(view, this, ret, real);
            }
        }
    }

    @Override
    public JSONObject a(View view) {
        if (view == null) {
            return com.iab.omid.library.vallania.utils.c.a(0, 0, 0, 0);
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            view.getLocationOnScreen(this.a);
            return com.iab.omid.library.vallania.utils.c.a(this.a[0], this.a[1], width, height);
        }
    }

    @Override
    public void a(View view, JSONObject ret, a_2.a_3 visitor, boolean zOrder, boolean real) {
        if (view instanceof ViewGroup) {
            if (zOrder) {
                b((ViewGroup)view, ret, visitor, real);
            } else {
                a((ViewGroup)view, ret, visitor, real);
            }

        }
    }

}
