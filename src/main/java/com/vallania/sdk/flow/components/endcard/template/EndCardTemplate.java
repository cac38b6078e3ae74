/*
 * Base for end card templates: it applies a StyleMap to the host's container view through a
 * StyleEngine and caches the resulting per-field style entries. isFieldVisible answers from that
 * cache, so it reflects only the most recently applied style. release resets the engine and
 * empties the cache.
 */
package com.vallania.sdk.flow.components.endcard.template;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;

import android.view.View;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.video.template.style.StyleEngine;
import com.vallania.sdk.flow.components.video.template.style.model.StyleEntry;
import com.vallania.sdk.flow.components.video.template.style.model.StyleMap;
import com.vallania.sdk.flow.components.video.template.style.model.StyleModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * EndCard 模板层基类。
 * <p>
 * applyTemplateStyle() 调用 StyleEngine，release() 清理样式。
 */
public abstract class EndCardTemplate implements TemplateHost {

    public final StyleEngine styleEngine = new StyleEngine();
    public final HashMap<String, StyleEntry> styleMap = new HashMap<>();

    public final void applyTemplateStyle(StyleMap styleMap, StyleModel container) {
        try {
            View root = getContainerView();
            // A null style map or a missing container view leaves the previous cache in place.
            if (styleMap == null || root == null) return;
            Map<String, StyleEntry> entries = styleEngine.apply(root, null, styleMap, container, Collections.emptySet());
            // The cache is replaced, not merged, so fields missing from the new style no longer
            // have entries.
            this.styleMap.clear();
            this.styleMap.putAll(entries);
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [" + getClass().getSimpleName() + "] applyTemplateStyle Failed: " + e);
        }
    }

    public boolean isFieldVisible(String fieldName) {
        StyleEntry entry = styleMap.get(fieldName);
        // A field counts as hidden only when its entry exists with visibility 0, and unknown names
        // count as visible; for example, after a style giving "title" visibility 0,
        // isFieldVisible("title") is false while a name with no entry returns true.
        return !(entry != null && entry.visibility != null && entry.visibility == 0);
    }

    public final void release() {
        try {
            styleEngine.reset();
            styleMap.clear();
        } catch (Exception e) {
        }
    }
}
