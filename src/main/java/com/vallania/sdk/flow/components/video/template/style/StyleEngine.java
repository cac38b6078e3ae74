package com.vallania.sdk.flow.components.video.template.style;

import android.view.View;

import com.vallania.sdk.flow.components.video.template.style.model.StyleEntry;
import com.vallania.sdk.flow.components.video.template.style.model.StyleKey;
import com.vallania.sdk.flow.components.video.template.style.model.StyleMap;
import com.vallania.sdk.flow.components.video.template.style.model.StyleModel;
import com.vallania.sdk.flow.components.video.template.style.model.StyleParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Applies a template style to a laid-out template: each styled element (a view whose id is the element's
 * name) of the container's orientation gets its visibility; reset() gives the views back theirs.
 */
public final class StyleEngine {
    private final Map<View, Integer> original = new HashMap<>();

    public Map<String, StyleEntry> apply(View root, Object anchor, StyleMap styleMap, StyleModel container, Set<String> skipped) {
        Map<String, StyleEntry> entries = new HashMap<>();
        StyleKey key = container == null ? StyleKey.PORTRAIT : container.key;
        Map<String, StyleParams> elements = styleMap.styleMap.get(key);
        if (elements == null) {
            return entries;
        }
        for (Map.Entry<String, StyleParams> element : elements.entrySet()) {
            StyleParams params = element.getValue();
            int id = root.getResources().getIdentifier(element.getKey(), "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (params == null || view == null || skipped.contains(element.getKey())) {
                continue;
            }
            if (params.visibility != null) {
                original.putIfAbsent(view, view.getVisibility());
                view.setVisibility(params.visibility == 0 ? View.GONE : View.VISIBLE);
            }
            entries.put(element.getKey(), new StyleEntry(params.visibility));
        }
        return entries;
    }

    public void reset() {
        for (Map.Entry<View, Integer> view : original.entrySet()) {
            view.getKey().setVisibility(view.getValue());
        }
        original.clear();
    }
}
