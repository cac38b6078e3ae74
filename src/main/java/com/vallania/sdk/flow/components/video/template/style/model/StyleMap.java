/*
 * Keeps style parameters grouped first by StyleKey and then by string name, and can produce a copy
 * whose nested maps are new.
 */
package com.vallania.sdk.flow.components.video.template.style.model;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class StyleMap {
    public final EnumMap<StyleKey, Map<String, StyleParams>> styleMap;

    public StyleMap() {
        styleMap = new EnumMap<>(StyleKey.class);
    }

    /**
     * Builds a new outer map and a new inner HashMap for each key and calls copy on every non-null
     * StyleParams; null values stay null and the keys themselves are reused.
     */
    public StyleMap copy() {
        StyleMap newMap = new StyleMap();
        for (Map.Entry<StyleKey, Map<String, StyleParams>> entry2 : styleMap.entrySet()) {
            Map<String, StyleParams> copyEntry = new HashMap<>();
            for (Map.Entry<String, StyleParams> entry3 : entry2.getValue().entrySet()) {
                StyleParams styleParams = entry3.getValue();
                StyleParams copyStyleParams = styleParams != null ? styleParams.copy() : null;
                copyEntry.put(entry3.getKey(), copyStyleParams);
            }
            newMap.styleMap.put(entry2.getKey(), copyEntry);
        }
        return newMap;
    }
}
